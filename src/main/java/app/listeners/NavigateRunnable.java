/*
 * Runs one of two screen moves on a SocialMediaVidDownloader: kind 0 starts DownloadedVid on top
 * of it, and any other kind finishes it.
 */
package app.listeners;

import android.content.Intent;

import com.rallerel.documentscanner.scanpdf.Activities.DownloadedVid;
import com.rallerel.documentscanner.scanpdf.Activities.SocialMediaVidDownloader;

public final class NavigateRunnable implements Runnable {
    public final SocialMediaVidDownloader activity;
    public final int kind;

    public NavigateRunnable(SocialMediaVidDownloader activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                activity.startActivity(new Intent(activity, DownloadedVid.class));
                return;
            }
            // Covers every kind but 0, including the kind 1 that AdStatusListener posts.
            default: {
                activity.finish();
                return;
            }
        }
    }
}
