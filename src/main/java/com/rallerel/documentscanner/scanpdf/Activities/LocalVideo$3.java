package com.rallerel.documentscanner.scanpdf.Activities;

import android.view.View;

import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;

/**
 * Click on the downloaded tab of LocalVideo: opens DownloadedVid. The switch runs through
 * ShowAppAd; ListenerDispatcher type 6 then navigates on the UI thread once the ad step has
 * answered.
 */
class LocalVideo$3 implements View.OnClickListener {
    public final LocalVideo owner;

    public LocalVideo$3(LocalVideo owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ClassAppDownloader.getInstance().ShowAppAd(owner, "local_video_activity_downloaded_button", new ListenerDispatcher(this, 6));
    }
}
