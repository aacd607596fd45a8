/*
 * Records a page-started download on the browser activity and then hands control to that
 * activity's permission listener, which reads what was recorded.
 */
package app.listeners;

import android.Manifest;
import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.gun0912.tedpermission.normal.TedPermission;
import com.rallerel.documentscanner.scanpdf.Activities.WebDataView;

/**
 * A download started by a page sets the browser's downloadUrl and downloadFileName, then goes
 * through its permissionListener (storage permission up to API 29) to startDownload.
 */
public final class WebDownloadListener implements DownloadListener {
    public final WebDataView activity;

    public WebDownloadListener(WebDataView activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Both fields are set before any permission check because the granted callback runs later
        // and finds the pending download only through them.
        activity.downloadUrl = url;
        activity.downloadFileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        // On API 30 and above no prompt is shown and the granted callback is called directly on
        // this thread.
        if (Build.VERSION.SDK_INT <= 29) {
            TedPermission.create()
                    .setPermissionListener(activity.permissionListener)
                    .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();
        } else {
            activity.permissionListener.onPermissionGranted();
        }
    }
}
