package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.rallerel.documentscanner.scanpdf.Activities.WebDataView;

/**
 * A suggestion picked from the address box's list is loaded in the current tab.
 */
public final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    public final WebDataView activity;

    public SearchItemClickListener(WebDataView activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.currentWebView().requestFocus();
        activity.loadInput(parent.getItemAtPosition(position).toString(), activity.currentWebView());
    }
}
