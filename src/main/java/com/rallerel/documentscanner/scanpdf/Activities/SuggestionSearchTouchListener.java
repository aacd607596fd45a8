package com.rallerel.documentscanner.scanpdf.Activities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public final class SearchClearTouchListener implements View.OnTouchListener {
    public final WebDataView.AutoSearchCompleteAdapter adapter;
    public final int position;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        WebDataView.AutoSearchCompleteAdapter adapter = this.adapter;
        int i = this.position;
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            TextView textView = (TextView) view;
            // Touch landed on the right-hand compound drawable
            if (motionEvent.getX() > textView.getWidth() - textView.getCompoundPaddingRight()) {
                adapter.commitListener.onSearchCommit(adapter.getItem(i).toString());
                return true;
            }
        }
        return false;
    }

    public SearchClearTouchListener(WebDataView.AutoSearchCompleteAdapter autoSearchCompleteAdapter, int i) {
        this.adapter = autoSearchCompleteAdapter;
        this.position = i;
    }
}
