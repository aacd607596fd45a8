/*
 * Binds each WaWabModel in a list to a row_whatsapp_item view. Glide loads the file's URI into the
 * main image, and the video icon is shown unless the model's type is "image". The list is used by
 * reference, so a caller that changes it must notify the adapter. Clicks go to a handler built
 * with this adapter and the holder.
 */
package com.rallerel.documentscanner.scanpdf.whatsappdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.rallerel.documentscanner.scanpdf.R;

import java.util.ArrayList;

public class AdapterWhstStatus extends RecyclerView.Adapter<AdapterWhstStatus.ItemViewHolder> {
    public final Context context;
    /**
     * Not copied: WaWabFragment passes its own list, and getItemCount reads its current size on
     * every call.
     */
    public ArrayList<WaWabModel> models;
    public OnItemClickListener mOnItemClickListener;

    public AdapterWhstStatus(Context context, ArrayList<WaWabModel> models) {
        this.context = context;
        this.models = models;
    }
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        WaWabModel model = models.get(position);
        // Only the type "image", in any letter case, hides the play icon; "video" and any other
        // value show it.
        if(model.getType().equalsIgnoreCase("image")){
            holder.videoIcon.setVisibility(View.GONE);
        }else {
            holder.videoIcon.setVisibility(View.VISIBLE);
        }

        // Shows video_placeholder until loading ends, fits the picture inside 500 by 500 pixels
        // and prefers RGB_565. At 2 bytes a pixel instead of 4 for ARGB_8888, a 500 by 500 bitmap
        // needs about 500 KB rather than 1 MB.
        Glide.with(context).load(model.getFileUri()).placeholder(R.drawable.video_placeholder).apply(new RequestOptions().dontAnimate().fitCenter().override(500, 500).format(DecodeFormat.PREFER_RGB_565)).into(holder.mainImage);

        holder.itemView.setOnClickListener(new clicks.ItemClickHandler(this,holder, 3));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_whatsapp_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever an earlier item is removed.
        return position;
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView videoIcon;
        public final ImageView mainImage;

        public ItemViewHolder(View view) {
            super(view);
            mainImage = view.findViewById(R.id.imgMainImage);
            videoIcon = view.findViewById(R.id.imgVideo);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }


}
