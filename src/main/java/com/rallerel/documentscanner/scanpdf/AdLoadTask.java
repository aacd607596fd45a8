/*
 * Shows full-screen interstitials in steps chosen by mode, using state held by ClassAppDownloader.
 * Mode 0 re-posts itself as mode 2 on the activity's UI thread, and mode 2 shows the main
 * interstitial, if one is loaded, and dismisses the loading dialog. Mode 1 is a polling tick: it
 * posts mode 3, which lands in the default branch, and schedules the downloader's timeout task
 * again after 1000 ms. The default branch either gives up, when the fallback failed or the wait
 * has run too long, or shows the fallback interstitial once it is loaded.
 */
package com.rallerel.documentscanner.scanpdf;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.rallerel.documentscanner.scanpdf.Interfaces.AdStatusCallback;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class AdLoadTask implements Runnable {
    /**
     * 0 and 1 only hop to the UI thread, while 2 and every other value do the work there.
     */
    public final int mode;
    public final ClassAppDownloader downloader;
    public final AppCompatActivity activity;
    public final AdStatusCallback adCallback;
    public final String adUnitId;

    public AdLoadTask(ClassAppDownloader downloader, AppCompatActivity appCompatActivity, AdStatusCallback finalAdCallback, String unitId, int mode) {
        this.mode = mode;
        this.downloader = downloader;
        this.activity = appCompatActivity;
        this.adCallback = finalAdCallback;
        this.adUnitId = unitId;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ClassAppDownloader downloader = this.downloader;
                AppCompatActivity appCompatActivity = this.activity;
                AdStatusCallback adStatusListener = this.adCallback;
                String adUnitId = this.adUnitId;
                Objects.requireNonNull(downloader);
                // The hop matters because showing the ad and dismissing the dialog touch views.
                appCompatActivity.runOnUiThread(new AdLoadTask(downloader, appCompatActivity, adStatusListener, adUnitId, 2));
                return;
            case 1:
                ClassAppDownloader downloader2 = this.downloader;
                AppCompatActivity appCompatActivity2 = this.activity;
                AdStatusCallback adStatusListener2 = this.adCallback;
                String adUnitId2 = this.adUnitId;
                Objects.requireNonNull(downloader2);
                appCompatActivity2.runOnUiThread(new AdLoadTask(downloader2, appCompatActivity2, adStatusListener2, adUnitId2, 3));
                // Once the fallback ad has been shown or given up, the timeout task is not
                // re-posted, so the 1000 ms polling loop stops.
                if (!downloader2.isFallbackHandled) {
                    downloader2.handler.postDelayed(downloader2.timeoutTask, 1000L);
                    return;
                }
                return;
            case 2:
                ClassAppDownloader downloader3 = this.downloader;
                AppCompatActivity appCompatActivity3 = this.activity;
                AdStatusCallback adStatusListener3 = this.adCallback;
                String adUnitId3 = this.adUnitId;
                // If no main interstitial is loaded, nothing is shown, but the dialog is still
                // dismissed.
                InterstitialAd interstitialAd = downloader3.interstitialAd;
                if (interstitialAd != null) {
                    interstitialAd.setFullScreenContentCallback(new ClassAppDownloader.InterstitialShowCallback(downloader3, appCompatActivity3, adStatusListener3, adUnitId3));
                    downloader3.interstitialAd.show(appCompatActivity3);
                }
                downloader3.dismissLoadingDialog();
                return;
            default:
                ClassAppDownloader downloader4 = this.downloader;
                AppCompatActivity appCompatActivity4 = this.activity;
                AdStatusCallback adStatusListener4 = this.adCallback;
                String adUnitId4 = this.adUnitId;
                Objects.requireNonNull(downloader4);
                // Whole seconds since the fallback load began; for example, 5999 ms gives 5, which
                // does not exceed the default limit of 5, so polling goes on until 6 s.
                long seconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - downloader4.fallbackLoadingNowTime);
                // Giving up marks the fallback handled, stops the timer, dismisses the dialog,
                // calls LoadAdsOVerApp, and reports status 54 if a callback was supplied.
                if (downloader4.fallbackFailed || seconds > downloader4.prefs.getInt("loading_ad_waiting_time", 5)) {
                    downloader4.isFallbackHandled = true;
                    downloader4.handler.removeCallbacks(downloader4.timeoutTask);
                    downloader4.dismissLoadingDialog();
                    downloader4.LoadAdsOVerApp(appCompatActivity4);
                    if (adStatusListener4 != null) {
                        adStatusListener4.adsVStatusChanged(54);
                        return;
                    }
                    return;
                }
                InterstitialAd interstitialAd2 = downloader4.fallbackInterstitialAd;
                // If the fallback ad is not loaded yet, nothing happens and the next tick checks
                // again.
                if (interstitialAd2 != null) {
                    interstitialAd2.setFullScreenContentCallback(new ClassAppDownloader.FallbackInterstitialShowCallback(downloader4, appCompatActivity4, adStatusListener4, adUnitId4));
                    downloader4.isFallbackHandled = true;
                    downloader4.handler.removeCallbacks(downloader4.timeoutTask);
                    downloader4.fallbackInterstitialAd.show(appCompatActivity4);
                    downloader4.dismissLoadingDialog();
                    return;
                }
                return;
        }
    }
}
