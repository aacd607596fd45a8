/*
 * Lists bookmarks read from WebSitesDataManager in a RecyclerView, sharing one ArrayList with
 * BookmarkDataAdapter, so every change here is followed by an adapter notify. Tapping a row
 * returns its URL to the caller as the activity result and closes the screen. Deleting a row
 * removes it from the database by id and then from the list, and errorLayout is shown whenever the
 * list is empty. The header delete icon only opens a yes/no confirmation dialog whose handlers
 * live in app.listeners.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ironsource.mediationsdk.IronSource;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.Models.Bookmark_Model;
import com.rallerel.documentscanner.scanpdf.R;
import com.rallerel.documentscanner.scanpdf.Utils.WebSitesDataManager;

import app.listeners.DialogButtonColorizer;
import app.listeners.DialogConfirmListener;
import app.listeners.DialogDismissListener;

import java.util.ArrayList;

public class Bookmarks extends AppCompatActivity implements View.OnClickListener {

    /**
     * The same list instance is handed to the adapter, so it is changed in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    public final ArrayList<Bookmark_Model> bookmarks = new ArrayList<>();
    public WebSitesDataManager database;
    public ImageView backButton;
    public RecyclerView bookmarkList;
    public LinearLayout errorLayout;
    public BookmarkDataAdapter adapter;

    public final void refreshBookmarksData() {
        // Rebuilds the whole list from scratch: each cursor row becomes one Bookmark_Model built
        // from _id, title, url, visitedtime and image, and the cursor is closed afterwards.
        this.bookmarks.clear();
        Cursor cursor = this.database.GetAllFavo();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                this.bookmarks.add(new Bookmark_Model(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("title")), cursor.getString(cursor.getColumnIndex("url")), cursor.getLong(cursor.getColumnIndex("visitedtime")), cursor.getBlob(cursor.getColumnIndex("image"))));
                cursor.moveToNext();
            }
        }
        cursor.close();
        // Both branches notify the adapter if it exists; they differ only in errorLayout, which is
        // hidden when at least one bookmark was read.
        if (this.bookmarks.size() > 0) {
            this.errorLayout.setVisibility(View.GONE);
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        this.errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The delete icon and the back arrow share this listener and are told apart by view id.
        if (v.getId() == R.id.deleteImg) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(this.getResources().getString(R.string.clear_bookmark));
            builder.setMessage(this.getResources().getString(R.string.delete_fav_bookmark_delete));

            builder.setPositiveButton(this.getResources().getString(R.string.Yes), new DialogConfirmListener(this, 0));
            builder.setNegativeButton(this.getResources().getString(R.string.No), DialogDismissListener.bookmarksDismiss);

            final Dialog dialog = builder.create();
            // The colorizer is attached as a show listener, so it runs once the dialog and its
            // buttons are on screen.
            dialog.setOnShowListener(new DialogButtonColorizer(dialog, 0));
            dialog.show();
        } else if (v.getId() == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);

        getWindow().setStatusBarColor(Color.parseColor("#1f1f29"));
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));

        ImageView deleteButton = findViewById(R.id.deleteImg);
        this.backButton = findViewById(R.id.back);
        this.errorLayout = findViewById(R.id.errorLL);
        this.bookmarkList = findViewById(R.id.bookmarkRV);

        deleteButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);

        this.database = WebSitesDataManager.getSQInstance(this);
        // Uses a layout manager that swallows layout exceptions; see CustomRLayoutManager.
        CustomRLayoutManager manager = new CustomRLayoutManager(this);

        this.bookmarkList.setLayoutManager(manager);
        // A fixed size tells RecyclerView that changes to the list's content do not resize the
        // view itself.
        this.bookmarkList.setHasFixedSize(true);
        this.adapter = new BookmarkDataAdapter(this, this.bookmarks);
        this.bookmarkList.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener(new BookmarkDataAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int action) {
                // NO_POSITION can occur if the row is being removed.
                if (position != RecyclerView.NO_POSITION) {
                    Bookmark_Model model = bookmarks.get(position);
                    if (action == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("open_url", model.getUrl());
                        // The caller receives the chosen URL under "open_url".
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (action == 32) {
                        // The database row is removed first, and the list is trimmed only if
                        // position is still in range. With three bookmarks, deleting position 1
                        // leaves two and errorLayout stays hidden; deleting the last one left
                        // shows it.
                        database.RemoveFav(model.getId());
                        if (position < bookmarks.size()) {
                            if (position > -1) {
                                bookmarks.remove(position);
                                // notifyItemRemoved updates just that row and shifts the later
                                // rows, keeping adapter positions in step with the list.
                                adapter.notifyItemRemoved(position);
                            }
                            if (bookmarks.size() > 0) {
                                errorLayout.setVisibility(View.GONE);
                            } else {
                                errorLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
        // The adapter and its listener are set before the first load, so the refresh's notify
        // reaches a live adapter.
        this.refreshBookmarksData();
        ClassAppDownloader.getInstance().LoadAdsOVerApp(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    public static class CustomRLayoutManager extends LinearLayoutManager {
        public CustomRLayoutManager(Context context) {
            super(context);
        }

        // Ignores exceptions thrown during layout
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // Nothing is logged when the pass throws; the layout pass simply ends there.
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
            }
        }
    }

}
