package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.rallerel.documentscanner.scanpdf.Activities.WebDataView;

/**
 * Enter in the browser's address box loads its text (a URL, or a search through the engine's
 * template) in the current tab.
 */
public final class SearchKeyListener implements View.OnKeyListener {
    public final WebDataView activity;

    public SearchKeyListener(WebDataView activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.currentWebView().requestFocus();
            activity.loadInput(activity.searchBox.getText().toString(), activity.currentWebView());
            return true;
        }
        return false;
    }
}
