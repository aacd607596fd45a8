package com.rallerel.documentscanner.scanpdf.Activities;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;

/**
 * Both end paths clear the one-shot ad and dismiss the dialog before closeClass.
 */
class PrivacyActivity$3 extends FullScreenContentCallback {
    public final PrivacyActivity activity;

    @Override
    public void onAdDismissedFullScreenContent() {
        ClassAppDownloader.isAdShowing = false;
        // The stored value defaults to 2, which adds 1. A stored 4 adds 2.
        if (activity.prefs.getInt("x_is_increase_ad_count", 2) > 3)
            ClassAppDownloader.adClickCounter = ClassAppDownloader.adClickCounter + 2;
        else
            ClassAppDownloader.adClickCounter++;
        ClassAppDownloader.getInstance().ClickCnter();
        activity.interstitialAd = null;
        // This must run before closeClass, because closeClass calls finish() and the isFinishing()
        // guard would then skip the dismiss.
        activity.dismissLoadingDialog();
        activity.closeClass();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        ClassAppDownloader.isAdShowing = false;
        activity.interstitialAd = null;
        activity.dismissLoadingDialog();
        activity.closeClass();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        ClassAppDownloader.isAdShowing = true;
        // Only CHECK_TYPE 1 counts shows, for example 2 becomes 3.
        if (activity.checkType == 1) {
            int currentSplashFailAttempts = activity.prefs.getInt("current_splash_fail_intro_ad_count", 0);
            activity.prefs.edit().putInt("current_splash_fail_intro_ad_count",
                    currentSplashFailAttempts + 1).apply();
        }

    }

    public PrivacyActivity$3(PrivacyActivity activity) {
        this.activity = activity;
    }
}
