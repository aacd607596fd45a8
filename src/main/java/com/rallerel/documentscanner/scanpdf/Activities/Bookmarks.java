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

    public static final int DEFAULT_VALUE = 0;
    public final ArrayList<Bookmark_Model> bookmarks = new ArrayList<>();
    public WebSitesDataManager database;
    public ImageView backButton;
    public RecyclerView bookmarkList;
    public LinearLayout errorLayout;
    public BookmarkDataAdapter adapter;

    /**
     * Reloads every favourite from the database into the shared list and shows the empty view when
     * there are none. The cursor is read by column names, so the table must have _id, title, url,
     * visitedtime and image.
     */
    public final void refreshBookmarksData() {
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
        if (this.bookmarks.size() > 0) {
            this.errorLayout.setVisibility(View.GONE);
            // The adapter is null on the first call only if the call happens before onCreate
            // creates it.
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
        if (v.getId() == R.id.deleteImg) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(this.getResources().getString(R.string.clear_bookmark));
            builder.setMessage(this.getResources().getString(R.string.delete_fav_bookmark_delete));

            builder.setPositiveButton(this.getResources().getString(R.string.Yes), new DialogConfirmListener(this,DEFAULT_VALUE));
            builder.setNegativeButton(this.getResources().getString(R.string.No), DialogDismissListener.bookmarksDismiss);

            final Dialog dialog = builder.create();
            dialog.setOnShowListener(new DialogButtonColorizer(dialog, DEFAULT_VALUE));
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
        CustomRLayoutManager manager = new CustomRLayoutManager(this);

        this.bookmarkList.setLayoutManager(manager);
        this.bookmarkList.setHasFixedSize(true);
        this.adapter = new BookmarkDataAdapter(this, this.bookmarks);
        this.bookmarkList.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener(new BookmarkDataAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, int i) {
                // -1 is RecyclerView's NO_POSITION, which can occur if the row is being removed.
                if (pos != -1) {
                    Bookmark_Model model = bookmarks.get(pos);
                    if (i == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("open_url", model.getUrl());
                        // -1 is RESULT_OK; the caller receives the chosen URL under "open_url".
                        setResult(-1, intent);
                        finish();
                    } else if (i == 32) {
                        // The database row is removed first, then the list is updated only if the
                        // position is still in range, so a stale position cannot go out of bounds.
                        database.RemoveFav(model.getId());
                        if (pos < bookmarks.size()) {
                            if (pos > -1) {
                                bookmarks.remove(pos);
                                adapter.notifyItemRemoved(pos);
                            }
                            if (bookmarks.size() > DEFAULT_VALUE) {
                                errorLayout.setVisibility(View.GONE);
                            } else {
                                errorLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
        this.refreshBookmarksData();
        ClassAppDownloader.getInstance().LoadAdsOVerApp(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 16908332 is android.R.id.home, the toolbar up button.
        if (item.getItemId() == 16908332) {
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

    /**
     * Any exception during layout is swallowed, so a list that changes out of sync with the
     * adapter does not crash the screen, but the error is hidden.
     */
    public static class CustomRLayoutManager extends LinearLayoutManager {
        public CustomRLayoutManager(Context context) {
            super(context);
        }

        // Ignores exceptions thrown during layout
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
            }
        }
    }

}
