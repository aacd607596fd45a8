package com.rallerel.documentscanner.scanpdf.Activities;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;

/**
 * Click on one video of the grid. The cast requires the adapter's activity to be an
 * AppCompatActivity, as LocalVideo passes itself; StatusDispatcher type 0 then opens VideoPlayer
 * with the path.
 */
class LocalVideo$VideoAdapter$1 implements View.OnClickListener {
    public final LocalVideo.VideoAdapter owner;
    public final String path;

    public LocalVideo$VideoAdapter$1(LocalVideo.VideoAdapter owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void onClick(View view) {
        ClassAppDownloader.getInstance().ShowAppAd(((AppCompatActivity) owner.activity), "local_video_activity_video_item_click", new StatusDispatcher(this, path, 0));
    }
}
