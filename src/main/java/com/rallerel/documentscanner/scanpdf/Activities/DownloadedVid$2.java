package com.rallerel.documentscanner.scanpdf.Activities;

import android.view.View;

import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;

/**
 * Click on the local videos tab of DownloadedVid: opens LocalVideo. The switch runs through
 * ShowAppAd; ListenerDispatcher type 1 then navigates on the UI thread once the ad step has
 * answered.
 */
class DownloadedVid$2 implements View.OnClickListener {
    public final DownloadedVid owner;

    public DownloadedVid$2(DownloadedVid owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ClassAppDownloader.getInstance().ShowAppAd(owner, "downloaded_activity_local_video_button", new ListenerDispatcher(this, 1));
    }
}
