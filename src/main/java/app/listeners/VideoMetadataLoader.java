/*
 * Reads a remote video's metadata for one quality row and hands the results to the UI thread. It
 * builds request headers from the link's JSON header string, opens the URL with
 * MediaMetadataRetriever, derives a duration text and an estimated byte size, and grabs the first
 * frame. On success it posts VideoInfoUpdater and caches the file name by position; on any
 * exception it posts ShowErrorRunnable kind 3 instead. Once the activity is finishing, nothing is
 * done at all.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.rallerel.documentscanner.scanpdf.Activities.VideoQtyAdapter;
import com.rallerel.documentscanner.scanpdf.Models.Video_Link_Model;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import tasks.ShowErrorRunnable;

public final class VideoMetadataLoader implements Runnable {
    public final String imageUrl;
    public final String fileName;
    public final VideoQtyAdapter adapter;
    public final Video_Link_Model.VideoUrlLinks link;
    public final int position;
    public final VideoQtyAdapter.QualityViewHolder holder;

    public VideoMetadataLoader(VideoQtyAdapter adapter, Video_Link_Model.VideoUrlLinks link, VideoQtyAdapter.QualityViewHolder holder, String imageUrl, String fileName, int position) {
        this.adapter = adapter;
        this.link = link;
        this.holder = holder;
        this.imageUrl = imageUrl;
        this.fileName = fileName;
        this.position = position;
    }

    @Override
    public final void run() {
        VideoQtyAdapter videoQtyAdapter = adapter;
        Video_Link_Model.VideoUrlLinks videoUrlLinks = link;
        VideoQtyAdapter.QualityViewHolder viewHolder = holder;
        int position = this.position;
        // Declared outside the try so the catch can release it.
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            String durationStr = "";
            if (!videoQtyAdapter.activity.isFinishing()) {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                HashMap<String, String> hashMap = new HashMap<>();
                String videoHeadersStr = videoUrlLinks.getVideoHeadersStr();
                // Each non-empty JSON value becomes a header, and keys with empty values are
                // dropped. A malformed string fails in the JSONObject constructor and is logged,
                // and the URL is then opened with no headers.
                if (!videoHeadersStr.isEmpty()) {
                    try {
                        JSONObject jSONObject = new JSONObject(videoHeadersStr);
                        Iterator<String> keys = jSONObject.keys();
                        while (keys.hasNext()) {
                            String next = keys.next();
                            String optString = jSONObject.optString(next);
                            if (!optString.isEmpty()) {
                                hashMap.put(next, optString);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mediaMetadataRetriever.setDataSource(videoUrlLinks.getVideo_link_url_str(), hashMap);
                String durationText = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String bitrateText = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                String widthText = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String heightText = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // The size stays 0, which shows as "Unknown", when duration or bitrate is missing.
                // A missing or empty duration also leaves durationStr empty.
                long fileSize = 0;
                Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime(0);
                if (durationText != null) {
                    if (!durationText.isEmpty()) {
                        // A non-numeric duration or bitrate throws here and ends in the error row.
                        long durationMs = Long.parseLong(durationText);
                        // Example: bitrate 2000000 and duration 60000 ms give 250000 * 60000 /
                        // 1000 = 15000000 bytes. Dividing by 8 first truncates, so a bitrate of
                        // 1000001 counts as 125000 bytes a second.
                        if (bitrateText != null) {
                            // bitrate (bits/s) / 8 * duration (ms) / 1000 gives the size in bytes
                            fileSize = (Long.parseLong(bitrateText) / 8) * durationMs / 1000;
                        }
                        durationStr = Utils.convertMToHHMmSs(durationMs);
                    }
                }
                // Released before posting, since the strings and the frame have already been
                // extracted.
                mediaMetadataRetriever.release();
                // The file name is cached after the UI update is posted, so a click right away may
                // still read none.
                videoQtyAdapter.activity.runOnUiThread(new VideoInfoUpdater(videoQtyAdapter, fileSize, viewHolder, videoUrlLinks, widthText, heightText, durationStr, imageUrl, fileName, frameAtTime));
                videoQtyAdapter.fileNameCache.put(position, fileName);
            }
        } catch (Exception exception) {
            // Any failure, including setDataSource on an unreachable URL, shows an error row
            // instead; the retriever is released here too.
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The file name is not cached on this path, so a later quality click finds no name for
            // this position.
            videoQtyAdapter.activity.runOnUiThread(new ShowErrorRunnable(videoQtyAdapter, viewHolder, imageUrl, fileName, 3));
        }
    }
}
