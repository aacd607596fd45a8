package com.rallerel.documentscanner.scanpdf.Activities;

import android.view.MenuItem;
import android.widget.PopupMenu;

class BookmarkDataAdapter$2$1 implements PopupMenu.OnMenuItemClickListener {
    public final BookmarkDataAdapter$2 parent;

    public BookmarkDataAdapter$2$1(BookmarkDataAdapter$2 bookmarkDataAdapter$2) {
        this.parent = bookmarkDataAdapter$2;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Action code 32 means delete; the adapter position is read when the menu item is picked.
        if (parent.adapter.itemClickListener != null) {
            parent.adapter.itemClickListener.onItemClick(parent.holder.getAdapterPosition(), 32);
        }
        return true;
    }
}
