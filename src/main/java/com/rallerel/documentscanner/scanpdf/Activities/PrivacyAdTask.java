package com.rallerel.documentscanner.scanpdf.Activities;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Same polling scheme as AppIntroAdTask, except that a timeout ends with closeClass() instead of
 * onBackPressed().
 */
public final class PrivacyAdTask implements Runnable {
    public final int type;
    public final PrivacyActivity activity;

    public PrivacyAdTask(PrivacyActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0 -> {
                // Checks the ad once per second until it has been handled
                Objects.requireNonNull(activity);
                // The check runs later on the UI thread, so one extra poll may be scheduled before
                // isAdShowing becomes true.
                activity.runOnUiThread(new PrivacyAdTask(activity, 1));
                if (!activity.isAdShowing) {
                    activity.handler.postDelayed(activity.delayedAdCheck, 1000L);
                }
            }
            default -> {
                Objects.requireNonNull(activity);
                long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - activity.adRequestStartTime);
                // Shows the interstitial once loaded, gives up after 7 seconds
                if (!activity.adLoadFailed && elapsedSeconds <= 7L) {
                    InterstitialAd ad = activity.interstitialAd;
                    if (ad != null) {
                        ad.setFullScreenContentCallback(new PrivacyActivity.InterstitialShowCallback(activity));
                        activity.isAdShowing = true;
                        activity.handler.removeCallbacks(activity.delayedAdCheck);
                        activity.interstitialAd.show(activity);
                    }
                } else {
                    activity.isAdShowing = true;
                    activity.handler.removeCallbacks(activity.delayedAdCheck);
                    activity.dismissLoadingDialog();
                    activity.closeClass();
                }
            }
        }
    }
}
