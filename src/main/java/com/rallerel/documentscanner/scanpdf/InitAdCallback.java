/*
 * The target object's required type depends on the role this callback plays. As an
 * AdStatusCallback, the target must be a MainActivity.DownloadsClickListener, and any status value
 * posts NavClickTask index 9 to open the downloads screen. As an IronSource initialization
 * listener, the target must be a ClassAppDownloader, which is marked initialized and then loads
 * its interstitial.
 */
package com.rallerel.documentscanner.scanpdf;

import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.rallerel.documentscanner.scanpdf.Interfaces.AdStatusCallback;

public final class InitAdCallback implements AdStatusCallback, InitializationListener {
    public final Object target;

    public InitAdCallback(Object obj) {
        this.target = obj;
    }

    @Override
    public final void adsVStatusChanged(int status) {
        MainActivity.DownloadsClickListener clickListener = (MainActivity.DownloadsClickListener) this.target;
        clickListener.mainActivity.runOnUiThread(new NavClickTask(clickListener, 9));
    }

    @Override
    public final void onInitializationComplete() {
        ClassAppDownloader classAppDownloader = (ClassAppDownloader) this.target;
        // The flag is set before the load starts, so later calls load directly instead of initialising.
        classAppDownloader.isIronSrcInitialized = true;
        classAppDownloader.loadIronSourceInterstitial();
    }
}
