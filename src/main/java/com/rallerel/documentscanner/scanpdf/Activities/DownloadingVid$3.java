package com.rallerel.documentscanner.scanpdf.Activities;

import android.view.View;

import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;

/**
 * Click on the downloaded tab of DownloadingVid: opens DownloadedVid. The switch runs through
 * ShowAppAd; ListenerDispatcher type 3 then navigates on the UI thread once the ad step has
 * answered.
 */
class DownloadingVid$3 implements View.OnClickListener {
    public final DownloadingVid owner;

    public DownloadingVid$3(DownloadingVid owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ClassAppDownloader.getInstance().ShowAppAd(owner, "progress_activity_downloaded_button", new ListenerDispatcher(this, 3));
    }
}
