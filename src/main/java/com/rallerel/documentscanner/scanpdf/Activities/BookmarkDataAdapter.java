package com.rallerel.documentscanner.scanpdf.Activities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallerel.documentscanner.scanpdf.Models.Bookmark_Model;
import com.rallerel.documentscanner.scanpdf.R;

import java.util.List;

/**
 * The list is shared with its owner and not copied, so the owner must call notify methods after
 * changing it.
 */
public class BookmarkDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final List<Bookmark_Model> items;
    public OnItemClickListener itemClickListener;

    public BookmarkDataAdapter(Activity context, List<Bookmark_Model> Items) {
        // Keeps the activity; Glide and the popup menu use this context.
        this.context = context;
        this.items = Items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BookmarkViewHolder) {
            Bookmark_Model model = items.get(position);
            BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder) holder;
            bookmarkViewHolder.titleText.setText(model.getTitle());
            bookmarkViewHolder.urlText.setText(model.getUrl());
            Glide.with(this.context).load(model.getImgBytes()).into(bookmarkViewHolder.thumbImage);

            // The position is read at click time rather than bound time, so it stays correct after
            // removals; it can be NO_POSITION (-1), which the listener must handle. Action code 0
            // means open.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.getAdapterPosition(), 0);
                    }
                }
            });
            bookmarkViewHolder.settingsImage.setOnClickListener(new BookmarkDataAdapter$2(this, bookmarkViewHolder, holder));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_view, parent, false);
        return new BookmarkViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * IDs equal positions, so they are not stable across removals.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, int i);
    }

    public static final class BookmarkViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final TextView urlText;
        public final ImageView thumbImage;
        public final ImageView settingsImage;

        public BookmarkViewHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.txtTitle);
            this.urlText = (TextView) view.findViewById(R.id.txtUrl);
            this.thumbImage = (ImageView) view.findViewById(R.id.imgThumb);
            this.settingsImage = (ImageView) view.findViewById(R.id.imgSettings);
        }
    }
}
