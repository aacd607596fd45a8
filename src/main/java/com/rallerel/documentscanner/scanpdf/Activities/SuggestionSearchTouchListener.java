package com.rallerel.documentscanner.scanpdf.Activities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touching the search icon at the right end of a suggestion row runs a search for that suggestion.
 */
public final class SuggestionSearchTouchListener implements View.OnTouchListener {
    public final WebDataView.AutoSearchCompleteAdapter adapter;
    public final int position;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            TextView textView = (TextView) view;
            // Touch landed on the right-hand compound drawable
            if (motionEvent.getX() > textView.getWidth() - textView.getCompoundPaddingRight()) {
                adapter.commitListener.onSearchCommit(adapter.getItem(position).toString());
                return true;
            }
        }
        return false;
    }

    public SuggestionSearchTouchListener(WebDataView.AutoSearchCompleteAdapter autoSearchCompleteAdapter, int i) {
        this.adapter = autoSearchCompleteAdapter;
        this.position = i;
    }
}
