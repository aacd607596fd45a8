package app.listeners;

import com.rallerel.documentscanner.scanpdf.Activities.SocialMediaVidDownloader;
import com.rallerel.documentscanner.scanpdf.Interfaces.AdStatusCallback;

/**
 * Kind 0 finishes the activity once the ad status changes, any other kind opens the
 * downloaded-videos screen; the status value is ignored.
 */
public final class AdStatusListener implements AdStatusCallback {
    public final SocialMediaVidDownloader activity;
    public final int kind;

    public AdStatusListener(SocialMediaVidDownloader activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void adsVStatusChanged(int status) {
        switch (this.kind) {
            case 0: {
                SocialMediaVidDownloader socialMediaVidDownloader = this.activity;
                // The callback may come off the main thread, so navigation is posted with
                // runOnUiThread.
                socialMediaVidDownloader.runOnUiThread(new NavigateRunnable(socialMediaVidDownloader, 1));
                return;
            }
            default: {
                SocialMediaVidDownloader socialMediaVidDownloader2 = this.activity;
                socialMediaVidDownloader2.runOnUiThread(new NavigateRunnable(socialMediaVidDownloader2, 0));
                return;
            }
        }
    }
}
