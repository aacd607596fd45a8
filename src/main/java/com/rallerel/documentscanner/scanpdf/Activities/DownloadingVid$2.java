package com.rallerel.documentscanner.scanpdf.Activities;

import android.view.View;

import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;

/**
 * Click on the local videos tab of DownloadingVid: opens LocalVideo. The switch runs through
 * ShowAppAd; ListenerDispatcher type 2 then navigates on the UI thread once the ad step has
 * answered.
 */
class DownloadingVid$2 implements View.OnClickListener {
    public final DownloadingVid owner;

    public DownloadingVid$2(DownloadingVid owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ClassAppDownloader.getInstance().ShowAppAd(owner, "progress_activity_local_video_button", new ListenerDispatcher(this, 2));
    }
}
