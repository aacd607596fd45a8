/*
 * Fills a RecyclerView with one row per video link, showing its quality and size and highlighting
 * the selected link. onBindViewHolder shows what the link already holds. While the size is
 * unknown, it starts a background VideoMetadataLoader thread with the row's URL, guessed file name
 * and position. A DownloadMenuClickListener handles row taps. Both helpers receive the adapter
 * itself, so they can reach its public fields such as fileNameCache.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.DownloadMenuClickListener;
import app.listeners.VideoMetadataLoader;

import com.rallerel.documentscanner.scanpdf.Models.Video_Link_Model;
import com.rallerel.documentscanner.scanpdf.R;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;

import java.util.HashMap;
import java.util.List;

public class VideoQtyAdapter extends RecyclerView.Adapter<VideoQtyAdapter.QualityViewHolder> {
    public AppCompatActivity activity;
    public List<Video_Link_Model.VideoUrlLinks> videoLinks;
    public OnItemClickListener onItemClickListener;
    public String formattedSize = "";
    /**
     * The file name guessed from each row's URL, by adapter position; VideoMetadataLoader fills it
     * and a row click passes it on.
     */
    public final HashMap<Integer, String> fileNameCache = new HashMap<>();

    public VideoQtyAdapter(AppCompatActivity context, List<Video_Link_Model.VideoUrlLinks> links) {
        activity = context;
        // The list is held by reference, so changes made to it elsewhere show up on the next bind.
        videoLinks = links;

    }

    public static final class QualityViewHolder extends RecyclerView.ViewHolder {
        public final TextView qualityText;
        public final TextView sizeText;
        public final LinearLayout container;

        public QualityViewHolder(View itemView) {
            super(itemView);
            qualityText = itemView.findViewById(R.id.txtQuality);
            sizeText = itemView.findViewById(R.id.txtSize);
            container = itemView.findViewById(R.id.lins);
        }
    }


    @NonNull
    @Override
    public QualityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.select_video_quality, parent, false);
        return new QualityViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull QualityViewHolder holder, int position) {
        Video_Link_Model.VideoUrlLinks item = videoLinks.get(position);

        // Both branches set the background and both text colours, so a recycled row never keeps
        // the previous row's highlight.
        if (item.isIs_video_selected_bool()) {
            holder.container.setBackgroundResource(R.drawable.download_btn_bg);
            holder.qualityText.setTextColor(ContextCompat.getColor(activity, R.color.white));
            holder.sizeText.setTextColor(ContextCompat.getColor(activity, R.color.grey_20));
        } else {
            holder.qualityText.setTextColor(ContextCompat.getColor(activity, R.color.grey_20));
            holder.sizeText.setTextColor(ContextCompat.getColor(activity, R.color.grey_40));
            holder.container.setBackgroundResource(R.drawable.unselected_qty);
        }

        // Determine Quality and Size
        String videoUrl;

        // Local videos use their link URL. For other videos the image URL is preferred, and the
        // link URL is the fallback when the image URL is null or empty.
        if (item.isIs_local_video()) {
            videoUrl = item.getVideo_link_url_str();
        } else {
            videoUrl = item.getVideo_link_image_str();
            if (videoUrl == null || videoUrl.isEmpty()) videoUrl = item.getVideo_link_url_str();

            // A non-null width or height of zero or less shows "Unknown", so a recycled row does
            // not keep the previous row's quality.
            if (item.getVideo_link_width_int() != null && item.getVideo_link_height_int() != null) {
                // Example: width 1280 and height 720 pass and are formatted by Utils.loadVideoRes,
                // 0 and 720 show Unknown, and null for either shows Checking….
                if (item.getVideo_link_width_int() > 0 && item.getVideo_link_height_int() > 0) {
                    holder.qualityText.setText(Utils.loadVideoRes(item.getVideo_link_width_int(), item.getVideo_link_height_int()));
                } else {
                    holder.qualityText.setText("Unknown");
                }
            } else {
                holder.qualityText.setText("Checking…");
            }

        }

        // A stored local quality text overrides whatever the width and height produced.
        if (!item.getLocal_file_quality_str().isEmpty()) {
            holder.qualityText.setText(item.getLocal_file_quality_str());
        }

        if (!item.getLocal_file_size_str().isEmpty())
            holder.sizeText.setText(item.getLocal_file_size_str());

        // The file name is guessed from the link URL, not from videoUrl, and is handed to the
        // loader.
        String title = URLUtil.guessFileName(item.getVideo_link_url_str(), null, null);

        // Example: a stored size of 12 MB was just put on the label, so every test fails and no
        // loader starts. An empty stored size always starts one, whatever text a recycled label
        // still holds. The placeholder check ignores case.
        if (item.getLocal_file_size_str().isEmpty() || holder.sizeText.getText().toString().isEmpty() || holder.sizeText.getText().toString().equalsIgnoreCase("- - -")) {
            // Size is not known yet: load the metadata off the main thread
            Runnable loader = new VideoMetadataLoader(this, item, holder, videoUrl, title, position);

            // A new thread is started on each bind that needs the metadata, so the loading stays
            // off the main thread.
            new Thread(loader).start();
        } else {
            if (!item.getLocal_file_size_str().isEmpty()) {
                holder.sizeText.setText(item.getLocal_file_size_str());
            }
        }


        // Click listener
        holder.itemView.setOnClickListener(new DownloadMenuClickListener(this, holder, 6));
    }

    @Override
    public int getItemCount() {
        return videoLinks.size();
    }

    public interface OnItemClickListener {
        void setSelectedVideo(View view, int position, String text);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Ids are simply positions, so they do not follow an item when rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
