/*
 * Binds a list of Bookmark_Model rows to bookmark_view items showing title, URL and a Glide-loaded
 * thumbnail from the stored image bytes. The list is the same object the owner passed in, so the
 * owner changes it and notifies this adapter itself. Both kinds of interaction go through one
 * OnItemClickListener, which gets the row's adapter position at click time. Tapping a row reports
 * action 0; choosing the single delete entry in the popup behind the settings icon reports action
 * 32.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallerel.documentscanner.scanpdf.Models.Bookmark_Model;
import com.rallerel.documentscanner.scanpdf.R;

import java.util.List;

public class BookmarkDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final List<Bookmark_Model> items;
    /**
     * Optional; while it is null, taps and deletes do nothing.
     */
    public OnItemClickListener itemClickListener;

    public BookmarkDataAdapter(Activity context, List<Bookmark_Model> items) {
        // Keeps the activity; Glide and the popup menu use this context.
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates BookmarkViewHolder, so this check passes for every
        // row of this adapter.
        if (holder instanceof BookmarkViewHolder) {
            Bookmark_Model model = items.get(position);
            BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder) holder;
            bookmarkViewHolder.titleText.setText(model.getTitle());
            bookmarkViewHolder.urlText.setText(model.getUrl());
            // Glide bound to the activity context ties the image request to that activity's
            // lifecycle.
            Glide.with(this.context).load(model.getImgBytes()).into(bookmarkViewHolder.thumbImage);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read at click time rather than captured at bind. After
                        // removals above this row, the listener still gets the row's current
                        // index, or NO_POSITION while the row is leaving.
                        itemClickListener.onItemClick(holder.getAdapterPosition(), 0);
                    }
                }
            });
            bookmarkViewHolder.settingsImage.setOnClickListener(new SettingsClickListener(this, bookmarkViewHolder, holder));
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

    @Override
    public long getItemId(int position) {
        // Ids are just the index, so they follow the row's place in the list rather than the
        // bookmark it shows.
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Action 0 means open and 32 means delete; the owner's listener tells them apart by these
     * codes.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, int action);
    }

    public static final class BookmarkViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final TextView urlText;
        public final ImageView thumbImage;
        public final ImageView settingsImage;

        public BookmarkViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(R.id.txtTitle);
            this.urlText = view.findViewById(R.id.txtUrl);
            this.thumbImage = view.findViewById(R.id.imgThumb);
            this.settingsImage = view.findViewById(R.id.imgSettings);
        }
    }

    /**
     * Builds a fresh popup on each click, anchored to the settings icon, with one localized delete
     * entry.
     */
    static class SettingsClickListener implements View.OnClickListener {
        public final BookmarkDataAdapter adapter;
        public final BookmarkViewHolder bookmarkHolder;
        public final RecyclerView.ViewHolder holder;

        public SettingsClickListener(BookmarkDataAdapter adapter, BookmarkViewHolder bookmarkViewHolder, RecyclerView.ViewHolder viewHolder) {
            this.adapter = adapter;
            this.bookmarkHolder = bookmarkViewHolder;
            this.holder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            PopupMenu popupMenu = new PopupMenu(adapter.context, bookmarkHolder.settingsImage);
            popupMenu.getMenu().add(adapter.context.getString(R.string.delete));
            popupMenu.setOnMenuItemClickListener(new DeleteMenuItemListener(this));
            popupMenu.show();
        }
    }

    static class DeleteMenuItemListener implements PopupMenu.OnMenuItemClickListener {
        public final SettingsClickListener parent;

        public DeleteMenuItemListener(SettingsClickListener settingsClickListener) {
            this.parent = settingsClickListener;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Any menu item counts as delete, since the menu holds only that one; returning true
            // marks the click as handled.
            if (parent.adapter.itemClickListener != null) {
                parent.adapter.itemClickListener.onItemClick(parent.holder.getAdapterPosition(), 32);
            }
            return true;
        }
    }
}
