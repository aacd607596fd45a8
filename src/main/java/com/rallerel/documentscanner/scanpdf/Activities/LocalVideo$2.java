package com.rallerel.documentscanner.scanpdf.Activities;

import android.view.View;

import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;

/**
 * Click on the progress area of LocalVideo: opens DownloadingVid. The switch runs through
 * ShowAppAd; ListenerDispatcher type 5 then navigates on the UI thread once the ad step has
 * answered.
 */
class LocalVideo$2 implements View.OnClickListener {
    public final LocalVideo owner;

    public LocalVideo$2(LocalVideo owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ClassAppDownloader.getInstance().ShowAppAd(owner, "local_video_activity_progress_button", new ListenerDispatcher(this, 5));
    }
}
