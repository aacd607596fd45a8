package com.rallerel.documentscanner.scanpdf.Activities;

import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.documentscanner.scanpdf.R;

/**
 * Shows a one-item popup whose only entry deletes the bookmark.
 */
class BookmarkDataAdapter$2 implements View.OnClickListener {
    public final BookmarkDataAdapter adapter;
    public final BookmarkDataAdapter.BookmarkViewHolder bookmarkHolder;
    public final RecyclerView.ViewHolder holder;

    public BookmarkDataAdapter$2(BookmarkDataAdapter adapter, BookmarkDataAdapter.BookmarkViewHolder bookmarkViewHolder, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.bookmarkHolder = bookmarkViewHolder;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popupMenu = new PopupMenu(adapter.context, bookmarkHolder.settingsImage);
        popupMenu.getMenu().add(adapter.context.getString(R.string.delete));
        popupMenu.setOnMenuItemClickListener(new BookmarkDataAdapter$2$1(this));
        popupMenu.show();
    }
}
