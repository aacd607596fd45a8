package com.rallerel.documentscanner.scanpdf.Activities;

import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;

/**
 * App-open ad completion on the splash screen: records whether the ad was shown, then moves on.
 */
class SplashActivity$5 implements ClassAppDownloader.OnAdShowCompleteListener {
    public final SplashActivity activity;

    public SplashActivity$5(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDisplayComplete(boolean adDisplayed) {
        if (adDisplayed) {
            this.activity.adDisplayResult = "yes";
        } else {
            this.activity.adDisplayResult = "no";
        }
        this.activity.openNextScreen();
    }
}
