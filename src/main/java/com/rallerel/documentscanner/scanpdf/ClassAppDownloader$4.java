package com.rallerel.documentscanner.scanpdf;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.rallerel.documentscanner.scanpdf.Interfaces.AdONSStatusRed;

/**
 * Show callback for the primary cached interstitialAd. It clears that field so the next show needs
 * a new load.
 */
class ClassAppDownloader$4 extends FullScreenContentCallback {
    public final ClassAppDownloader downloader;
    public final AppCompatActivity activity;
    public final AdONSStatusRed aft;
    public final String AdId;

    public ClassAppDownloader$4(ClassAppDownloader aDownload, final AppCompatActivity activity, final AdONSStatusRed aft, final String AdId) {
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
        // Advances the counter so the following ShowAppAd calls skip until the next multiple.
        ClassAppDownloader.adClickCounter = ClassAppDownloader.adClickCounter + 1;
        downloader.interstitialAd = null;
        downloader.LoadAdsOVerApp(activity);
        if (aft != null) {
            aft.adsVStatusChanged(54);
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        ClassAppDownloader.isAdShowing = false;
        // A failed show does not advance the counter, so the next call tries to show again.
        downloader.interstitialAd = null;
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
