package app.listeners;

import android.view.View;
import android.webkit.WebView;

import com.rallerel.documentscanner.scanpdf.Activities.WebDataView;

/**
 * A long press on a link in the page opens that link in a new tab; any other long press keeps the
 * WebView's own handling.
 */
public final class LongClickListener implements View.OnLongClickListener {
    public final WebDataView activity;

    public LongClickListener(WebDataView activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        WebView.HitTestResult result = ((WebView) view).getHitTestResult();
        if (result != null && result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE && result.getExtra() != null && !result.getExtra().isEmpty()) {
            activity.addNewTab(result.getExtra());
            activity.switchTab(activity.tabs.size() - 1);
            return true;
        }
        return false;
    }
}
