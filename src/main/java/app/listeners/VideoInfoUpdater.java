/*
 * Writes the metadata that VideoMetadataLoader gathered into one quality row; the loader posts it
 * through runOnUiThread, so the views are touched on the UI thread. It sets the row's size and
 * quality texts and copies a nonzero size and a readable quality onto the link. It then passes the
 * duration, image URL, file name and frame on to the LinkVideoQty screen.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.text.format.Formatter;

import com.rallerel.documentscanner.scanpdf.Activities.LinkVideoQty;
import com.rallerel.documentscanner.scanpdf.Activities.VideoQtyAdapter;
import com.rallerel.documentscanner.scanpdf.Models.Video_Link_Model;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;

public final class VideoInfoUpdater implements Runnable {
    public final Video_Link_Model.VideoUrlLinks link;
    public final String width;
    public final long size;
    public final String imageUrl;
    public final String height;
    public final String fileName;
    public final Bitmap thumb;
    public final VideoQtyAdapter adapter;
    public final String duration;
    public final VideoQtyAdapter.QualityViewHolder holder;

    public VideoInfoUpdater(VideoQtyAdapter adapter, long size, VideoQtyAdapter.QualityViewHolder holder, Video_Link_Model.VideoUrlLinks link, String width, String height, String duration, String imageUrl, String fileName, Bitmap thumb) {
        this.thumb = thumb;
        this.fileName = fileName;
        this.imageUrl = imageUrl;
        this.adapter = adapter;
        this.duration = duration;
        this.height = height;
        this.width = width;
        this.link = link;
        this.holder = holder;
        this.size = size;
    }

    @Override
    public final void run() {
        VideoQtyAdapter videoQtyAdapter = adapter;
        long fileSize = size;
        VideoQtyAdapter.QualityViewHolder viewHolder = holder;
        Video_Link_Model.VideoUrlLinks videoUrlLinks = link;
        String widthStr = width;
        String heightStr = height;
        String durationStr = duration;
        // The frame may be null, because getFrameAtTime returns null when it finds no frame.
        Bitmap bitmap = thumb;
        // The formatted size is kept on the adapter even for 0, where it is not shown; every row
        // writes this same field.
        videoQtyAdapter.formattedSize = Formatter.formatFileSize(videoQtyAdapter.activity, fileSize);
        // A size of 0 shows "Unknown", and only a nonzero size is stored on the link.
        if (fileSize == 0) {
            viewHolder.sizeText.setText("Unknown");
        } else {
            viewHolder.sizeText.setText(videoQtyAdapter.formattedSize);
            videoUrlLinks.setLocal_file_size_str(videoQtyAdapter.formattedSize);
        }
        // A width or height that is missing, empty, "0" or "null" falls back to the link's own
        // stored integers, and that quality is not copied back onto the link. Example: "1280" and
        // "720" are parsed, shown and stored.
        if (widthStr == null || heightStr == null || heightStr.isEmpty() || widthStr.isEmpty() || heightStr.equalsIgnoreCase("0") || widthStr.equalsIgnoreCase("0") || widthStr.equalsIgnoreCase("null") || heightStr.equalsIgnoreCase("null")) {
            viewHolder.qualityText.setText(Utils.loadVideoRes(videoUrlLinks.getVideo_link_width_int().intValue(), videoUrlLinks.getVideo_link_height_int().intValue()));
        } else {
            String loadVideoRes = Utils.loadVideoRes(Integer.parseInt(widthStr), Integer.parseInt(heightStr));
            viewHolder.qualityText.setText(loadVideoRes);
            videoUrlLinks.setLocal_file_quality_str(loadVideoRes);
        }
        ((LinkVideoQty) videoQtyAdapter.activity).LoadVidImgAndVidSize(durationStr, imageUrl, fileName, bitmap);
    }
}
