package com.rallerel.documentscanner.scanpdf.Activities;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Only records the load outcome; a success clears adFailed and a failure clears the ad, so the two
 * fields never both signal ready.
 */
class AppIntro$3 extends InterstitialAdLoadCallback {
    public final AppIntro intro;

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        intro.interstitialAd = interstitialAd;
        intro.adFailed = false;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        intro.adFailed = true;
        intro.interstitialAd = null;
    }

    public AppIntro$3(AppIntro activity) {
        intro = activity;
    }
}
