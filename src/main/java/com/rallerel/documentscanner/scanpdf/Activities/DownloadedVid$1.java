package com.rallerel.documentscanner.scanpdf.Activities;

import android.view.View;

import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;

/**
 * Click on the progress tab of DownloadedVid: opens DownloadingVid. The switch runs through
 * ShowAppAd; ListenerDispatcher type 0 then navigates on the UI thread once the ad step has
 * answered.
 */
class DownloadedVid$1 implements View.OnClickListener {
    public final DownloadedVid owner;

    public DownloadedVid$1(DownloadedVid owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ClassAppDownloader.getInstance().ShowAppAd(owner, "downloaded_activity_progress_button", new ListenerDispatcher(this, 0));
    }
}
