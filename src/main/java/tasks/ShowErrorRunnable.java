package tasks;

import com.rallerel.documentscanner.scanpdf.Activities.LinkVideoQty;
import com.rallerel.documentscanner.scanpdf.Activities.VideoQtyAdapter;

/**
 * Runs on the UI thread when VideoMetadataLoader could not read a link (kind 3): the row's size
 * shows "Unknown" and the preview still gets the image URL and the file name as its title.
 */
public final class ShowErrorRunnable implements Runnable {
    public final VideoQtyAdapter adapter;
    public final VideoQtyAdapter.QualityViewHolder holder;
    public final String imageUrl;
    public final String fileName;
    public final int kind;

    public ShowErrorRunnable(VideoQtyAdapter adapter, VideoQtyAdapter.QualityViewHolder holder, String imageUrl, String fileName, int kind) {
        this.adapter = adapter;
        this.holder = holder;
        this.imageUrl = imageUrl;
        this.fileName = fileName;
        this.kind = kind;
    }

    @Override
    public final void run() {
        holder.sizeText.setText("Unknown");
        ((LinkVideoQty) adapter.activity).LoadVidImgAndVidSize("", imageUrl, fileName, null);
    }
}
