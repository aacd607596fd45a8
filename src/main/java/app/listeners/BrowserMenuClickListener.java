package app.listeners;

import android.view.View;

import com.rallerel.documentscanner.scanpdf.Activities.WebDataView;

/**
 * One row of the browser's overflow menu: the popup closes and the row's action runs through
 * handleMenuAction. Rows 0..5: add bookmark, bookmarks, copy URL, history, desktop mode, share app.
 */
public final class BrowserMenuClickListener implements View.OnClickListener {
    public final WebDataView activity;
    public final int row;

    public BrowserMenuClickListener(WebDataView activity, int row) {
        this.row = row;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.menuPopup.dismiss();
        switch (row) {
            case 0:
                activity.handleMenuAction(11);
                break;
            case 1:
                activity.handleMenuAction(22);
                break;
            case 2:
                activity.handleMenuAction(707);
                break;
            case 3:
                activity.handleMenuAction(44);
                break;
            case 4:
                activity.handleMenuAction(55);
                break;
            default:
                activity.handleMenuAction(403);
                break;
        }
    }
}
