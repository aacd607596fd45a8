/*
 * Polls for the splash interstitial and either shows it or moves on to the next screen. Type 0 is
 * the once-per-second poll: it posts a type 1 check to the UI thread and reschedules
 * pendingRunnable on the handler until adHandled is set. Any other type is the check itself. Both
 * do nothing once the activity is finishing, which ends the polling.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.concurrent.TimeUnit;

public final class SplashAdTask implements Runnable {
    public final int type;
    public final SplashActivity activity;

    public SplashAdTask(SplashActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0 -> {
                // Checks the ad once per second until it has been handled
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new SplashAdTask(activity, 1));
                    if (!activity.adHandled) {
                        // adHandled is read before the posted check has run, so one extra poll may
                        // be scheduled; the removeCallbacks call in the check then cancels it.
                        activity.handler.postDelayed(activity.pendingRunnable, 1000L);
                    }
                }
            }
            default -> {
                if (!activity.isFinishing()) {
                    // Seconds are truncated: 8999 ms since timestamp counts as 8 and still waits,
                    // while 9000 ms counts as 9 and gives up.
                    long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - activity.timestamp);
                    // Shows the interstitial once loaded, gives up after 8 seconds
                    if (!activity.navigateWhenReady && elapsedSeconds <= 8L) {
                        InterstitialAd ad = activity.interstitialAd;
                        // While the ad has not loaded, nothing happens here and the next poll
                        // tries again.
                        if (ad != null) {
                            ad.setFullScreenContentCallback(new SplashFullScreenCallback(activity));
                            activity.adHandled = true;
                            activity.handler.removeCallbacks(activity.pendingRunnable);
                            activity.interstitialAd.show(activity);
                        }
                    } else {
                        activity.adHandled = true;
                        activity.handler.removeCallbacks(activity.pendingRunnable);
                        // Records that no ad was shown before openNextScreen runs.
                        activity.adDisplayResult = "no";
                        activity.openNextScreen();
                    }
                }
            }
        }
    }
}
