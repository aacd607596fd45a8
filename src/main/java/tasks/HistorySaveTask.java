package tasks;

import android.graphics.Bitmap;

import com.rallerel.documentscanner.scanpdf.Activities.WebDataView;

/**
 * Runs off the main thread: records the visited page (title, URL, favicon) in the browser's
 * history through WebSitesDataManager.VerifyAndAddHis.
 */
public final class HistorySaveTask implements Runnable {
    public final WebDataView browser;
    public final String title;
    public final String url;
    public final Bitmap icon;

    public HistorySaveTask(WebDataView browser, String title, String url, Bitmap icon) {
        this.browser = browser;
        this.title = title;
        this.url = url;
        this.icon = icon;
    }

    @Override
    public final void run() {
        browser.bookmarksManager.VerifyAndAddHis(title, url, icon);
    }
}
