/*
 * Reports an interstitial's outcome back to a SplashActivity: showing marks "yes", a failed show
 * drops the ad and navigates, and dismissal raises the shared click counter before navigating.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;

class SplashFullScreenCallback extends FullScreenContentCallback {
    public final SplashActivity activity;

    public SplashFullScreenCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        this.activity.adDisplayResult = "yes";
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        this.activity.adDisplayResult = "no";
        this.activity.interstitialAd = null;
        // openNextScreen returns early if navigation already happened, so a repeated callback
        // cannot open a second screen.
        this.activity.openNextScreen();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Example: an activity adClickCount of 4 adds 2 to the counter, and 3 or less adds 1.
        if (this.activity.adClickCount > 3) {
            ClassAppDownloader.adClickCounter = ClassAppDownloader.adClickCounter + 2;
        } else {
            ClassAppDownloader.adClickCounter = ClassAppDownloader.adClickCounter + 1;
        }
        ClassAppDownloader.getInstance().ClickCnter();
        this.activity.adDisplayResult = "yes";
        this.activity.interstitialAd = null;
        this.activity.openNextScreen();
    }
}
