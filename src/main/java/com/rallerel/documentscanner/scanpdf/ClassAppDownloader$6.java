package com.rallerel.documentscanner.scanpdf;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.rallerel.documentscanner.scanpdf.Interfaces.AdONSStatusRed;

/**
 * Same as ClassAppDownloader$4, but it releases fallbackInterstitialAd, the ad loaded on demand
 * while the loading dialog is shown.
 */
class ClassAppDownloader$6 extends FullScreenContentCallback {
    public final ClassAppDownloader downloader;
    public final AppCompatActivity activity;
    public final AdONSStatusRed aft;
    public final String AdId;

    public ClassAppDownloader$6(ClassAppDownloader aDownload, final AppCompatActivity activity, final AdONSStatusRed aft, final String AdId) {
        this.downloader = aDownload;
        this.activity = activity;
        this.aft = aft;
        this.AdId = AdId;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        int session = this.downloader.prefs.getInt("app_session_count", 0);
        this.downloader.sendAdLog(AdId, "click", session);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        ClassAppDownloader.isAdShowing = false;
        // A dismissal advances the counter exactly as the primary-ad path does.
        ClassAppDownloader.adClickCounter = ClassAppDownloader.adClickCounter + 1;
        downloader.fallbackInterstitialAd = null;
        downloader.LoadAdsOVerApp(activity);
        if (aft != null) {
            aft.adsVStatusChanged(54);
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        ClassAppDownloader.isAdShowing = false;
        // A failed show leaves the counter where it is, so the next call may try again.
        downloader.fallbackInterstitialAd = null;
        downloader.LoadAdsOVerApp(activity);
        if (aft != null) {
            aft.adsVStatusChanged(54);
        }
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        int session = this.downloader.prefs.getInt("app_session_count", 0);
        this.downloader.sendAdLog(AdId, "impression", session);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        ClassAppDownloader.isAdShowing = true;
    }
}
