/*
 * Maps three callback interfaces onto one object whose behaviour depends on type and on the class
 * of target. For the ad-status callback it posts an ActivityNavigationTask to the UI thread of the
 * owning activity, turning its own type into that task's type. For consent completion it drives
 * the splash startup, and for a search commit it loads the chosen text in the web view. Only the
 * method of the interface the caller registered applies, and target must be of the class that
 * method casts to.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.FormError;
import com.rallerel.documentscanner.scanpdf.Interfaces.AdStatusCallback;
import com.rallerel.documentscanner.scanpdf.Utils.GoogleMobileAdsConsentManager;

import java.util.Objects;

public final class ListenerDispatcher
        implements AdStatusCallback,
        WebDataView.AutoSearchCompleteAdapter.OnSearchCommitListener,
        GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener {
    public final Object target;
    public final int type;

    public ListenerDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * The status value i is ignored, so any status change triggers the same navigation.
     */
    @Override
    public final void adsVStatusChanged(int i) {
        switch (type) {
            case 0 -> {
                DownloadedVid.OpenProgressClickListener source = (DownloadedVid.OpenProgressClickListener) target;
                source.owner.runOnUiThread(new ActivityNavigationTask(source, 0));
            }
            case 1 -> {
                DownloadedVid.OpenLocalClickListener source = (DownloadedVid.OpenLocalClickListener) target;
                source.owner.runOnUiThread(new ActivityNavigationTask(source, 1));
            }
            case 2 -> {
                DownloadingVid.OpenLocalClickListener source = (DownloadingVid.OpenLocalClickListener) target;
                source.owner.runOnUiThread(new ActivityNavigationTask(source, 2));
            }
            case 3 -> {
                DownloadingVid.OpenDownloadedClickListener source = (DownloadingVid.OpenDownloadedClickListener) target;
                source.owner.runOnUiThread(new ActivityNavigationTask(source, 3));
            }
            // Types are not passed through one-to-one. From 4 on they shift: dispatcher 4 becomes
            // task 5, 5 becomes 6 and 6 becomes 7. Type 8 stays 8, and default becomes 10, which
            // the task's own default handles by finishing a VideoPlayer.
            case 4 -> {
                LinkVideoQty.DownloadProgressListener source = (LinkVideoQty.DownloadProgressListener) target;
                source.owner.runOnUiThread(new ActivityNavigationTask(source, 5));
            }
            case 5 -> {
                LocalVideo.ProgressClickListener source = (LocalVideo.ProgressClickListener) target;
                source.owner.runOnUiThread(new ActivityNavigationTask(source, 6));
            }
            case 6 -> {
                LocalVideo.DownloadedTabClickListener source = (LocalVideo.DownloadedTabClickListener) target;
                source.owner.runOnUiThread(new ActivityNavigationTask(source, 7));
            }
            case 8 -> {
                ImageViewer activity = (ImageViewer) target;
                Objects.requireNonNull(activity);
                activity.runOnUiThread(new ActivityNavigationTask(activity, 8));
            }
            // Type 7 has no case here and, like any other unlisted value, lands in this branch.
            default -> {
                VideoPlayer activity = (VideoPlayer) target;
                Objects.requireNonNull(activity);

                activity.runOnUiThread(new ActivityNavigationTask(activity, 10));
            }
        }
    }

    @Override
    public final void onConsentGatheringComplete(FormError formError) {
        // formError is not examined, so startup continues the same way whether or not consent
        // gathering failed.
        SplashActivity activity = (SplashActivity) target;
        Objects.requireNonNull(activity);
        // This timestamp starts the clock that SplashAdTask compares against its 8-second limit.
        activity.timestamp = System.currentTimeMillis();
        activity.startupReady = true;
        // getAndSet(true) on the shared atomic flag lets only the first caller reach
        // MobileAds.initialize, even if consent completes more than once. When ads cannot be
        // requested, the flag is left unset.
        if (activity.consentManager.canRequestAds() && !activity.mobileAdsInitialized.getAndSet(true)) {
            MobileAds.initialize(activity);
        }
        // pendingAction picks the next step: 1 runs the interstitial flow, 0 shows the splash ad,
        // and any other value does nothing here.
        if (activity.pendingAction == 1) {
            activity.showInterstitialFlow();
        } else if (activity.pendingAction == 0) {
            activity.showSplashAd();
        }
    }

    @Override
    public final void onSearchCommit(String text) {
        WebDataView activity = (WebDataView) target;
        activity.searchBox.setText(text);
        // The committed text is loaded in the web view that is shown at this moment.
        activity.loadInput(text, activity.currentWebView());
        // The cursor is placed at the end after loadInput, on the text that was just set.
        activity.searchBox.setSelection(text.length());
    }
}
