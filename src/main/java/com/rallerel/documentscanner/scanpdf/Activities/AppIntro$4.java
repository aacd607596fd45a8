package com.rallerel.documentscanner.scanpdf.Activities;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;

/**
 * Both the dismiss path and the failed-show path clear the ad, close the loading dialog and leave
 * through onBackPressed, so the intro never stays open after an ad attempt.
 */
class AppIntro$4 extends FullScreenContentCallback {
    public final AppIntro intro;

    @Override
    public void onAdDismissedFullScreenContent() {
        ClassAppDownloader.isAdShowing = false;
        // If the preference holds more than 3 (default 2), one dismissed ad counts twice toward
        // the click counter.
        if (intro.prefs.getInt("x_is_increase_ad_count", 2) > 3) {
            ClassAppDownloader.adClickCounter += 2L;
        } else {
            ClassAppDownloader.adClickCounter += 1L;
        }
        ClassAppDownloader.getInstance().ClickCnter();
        intro.interstitialAd = null;
        intro.dismissLoadingDialog();
        intro.onBackPressed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        ClassAppDownloader.isAdShowing = false;
        intro.interstitialAd = null;
        intro.dismissLoadingDialog();
        intro.onBackPressed();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        ClassAppDownloader.isAdShowing = true;
        // Only when launched with CHECK_TYPE 1 does a shown ad increment the stored counter.
        if (intro.checkType == 1) {
            int failCount = intro.prefs.getInt("current_splash_fail_intro_ad_count", 0);
            intro.prefs.edit().putInt("current_splash_fail_intro_ad_count", failCount + 1).apply();
        }
    }

    public AppIntro$4(AppIntro activity) {
        intro = activity;
    }
}
