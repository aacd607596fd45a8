/*
 * Turns an ad status change into a screen move on the UI thread. Kind 0 posts NavigateRunnable
 * kind 1, which finishes the activity, and any other kind posts NavigateRunnable kind 0, which
 * opens DownloadedVid.
 */
package app.listeners;

import com.rallerel.documentscanner.scanpdf.Activities.SocialMediaVidDownloader;
import com.rallerel.documentscanner.scanpdf.Interfaces.AdStatusCallback;

public final class AdStatusListener implements AdStatusCallback {
    public final SocialMediaVidDownloader activity;
    public final int kind;

    public AdStatusListener(SocialMediaVidDownloader activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void adsVStatusChanged(int status) {
        // The status value is ignored; only kind decides.
        switch (this.kind) {
            case 0: {
                activity.runOnUiThread(new NavigateRunnable(activity, 1));
                return;
            }
            default: {
                activity.runOnUiThread(new NavigateRunnable(activity, 0));
                return;
            }
        }
    }
}
