package com.rallerel.documentscanner.scanpdf.Activities;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Mode 0 is the polling step on the handler and mode 1 is the UI-thread check it schedules.
 */
public final class AppIntroAdTask implements Runnable {
    public final int mode;
    public final AppIntro intro;

    public AppIntroAdTask(AppIntro intro, int mode) {
        this.mode = mode;
        this.intro = intro;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> {
                // Checks the ad once per second until it has been handled
                Objects.requireNonNull(intro);
                // The check is posted to the UI thread and runs later, so adInProgress can still be
                // false here and one more poll may be scheduled after the ad has been handled.
                intro.runOnUiThread(new AppIntroAdTask(intro, 1));
                if (!intro.adInProgress) {
                    intro.handler.postDelayed(intro.pendingAdTask, 1000L);
                }
            }
            default -> {
                Objects.requireNonNull(intro);
                long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - intro.lastAdTime);
                // Shows the interstitial once loaded, gives up after 7 seconds
                if (!intro.adFailed && elapsedSeconds <= 7L) {
                    InterstitialAd ad = intro.interstitialAd;
                    if (ad != null) {
                        ad.setFullScreenContentCallback(new AppIntro.InterstitialShowCallback(intro));
                        // The flag is set and the poll removed before show, so a poll already
                        // queued cannot show the ad twice.
                        intro.adInProgress = true;
                        intro.handler.removeCallbacks(intro.pendingAdTask);
                        intro.interstitialAd.show(intro);
                    }
                } else {
                    intro.adInProgress = true;
                    intro.handler.removeCallbacks(intro.pendingAdTask);
                    intro.dismissLoadingDialog();
                    intro.onBackPressed();
                }
            }
        }
    }
}
