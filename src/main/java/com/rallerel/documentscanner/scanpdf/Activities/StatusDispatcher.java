/*
 * Turns an ad-status callback into a UiActionTask posted on the UI thread of the activity that
 * owns target, with extra carried along as the task's data. Types 0 to 3 pass through unchanged,
 * and any other value becomes task type 5 with a Progress target. The status value i is ignored.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerel.documentscanner.scanpdf.Interfaces.AdStatusCallback;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StatusDispatcher implements AdStatusCallback {
    public final Object target;
    public final Object extra;
    public final int type;

    public StatusDispatcher(Object target, Object extra, int type) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void adsVStatusChanged(int i) {
        switch (type) {
            case 0 -> {
                LocalVideo.VideoAdapter.VideoClickListener source = (LocalVideo.VideoAdapter.VideoClickListener) target;
                String data = (String) extra;
                ((LocalVideo) source.owner.activity).runOnUiThread(new UiActionTask(source, data, 0));
            }
            case 1 -> {
                SocialMediaVidDownloader.LinkCheckCallback source = (SocialMediaVidDownloader.LinkCheckCallback) target;
                // Types 1 and 2 differ only in the list class that extra must be,
                // CopyOnWriteArrayList or ArrayList. Both lead to the same LinkVideoQty launch.
                CopyOnWriteArrayList links = (CopyOnWriteArrayList) extra;
                source.activity.runOnUiThread(new UiActionTask(source, links, 1));
            }
            case 2 -> {
                SocialMediaVidDownloader.LinkCheckCallback source = (SocialMediaVidDownloader.LinkCheckCallback) target;
                ArrayList links = (ArrayList) extra;
                source.activity.runOnUiThread(new UiActionTask(source, links, 2));
            }
            case 3 -> {
                DownloadFabClickListener source = (DownloadFabClickListener) target;
                String data = (String) extra;
                source.owner.runOnUiThread(new UiActionTask(source, data, 3));
            }
            default -> {
                // requireContext() must return an AppCompatActivity for the cast below to succeed.
                Progress source = (Progress) target;
                String data = (String) extra;
                ((AppCompatActivity) source.requireContext()).runOnUiThread(new UiActionTask(source, data, 5));
            }
        }
    }
}
