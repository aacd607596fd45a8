package com.rallerel.documentscanner.scanpdf.Activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Posted to the UI thread by loadVideoDuration. It shows the length text even when the duration is
 * an empty string.
 */
class Progress$AdapterVidProgressList$1 implements Runnable {
    public final RecyclerView.ViewHolder holder;
    public final String durationText;

    @Override
    public void run() {
        ((Progress.DownloadViewHolder)this.holder).lengthText.setVisibility(View.VISIBLE);
        ((Progress.DownloadViewHolder)this.holder).lengthText.setText(String.valueOf(this.durationText));
    }

    public Progress$AdapterVidProgressList$1(RecyclerView.ViewHolder holder, String durationText) {
        this.holder = holder;
        this.durationText = durationText;
    }
}
