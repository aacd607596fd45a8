/*
 * Lists stored browsing history in a RecyclerView and lets the user open, share, copy or delete
 * one entry, or clear all of them. historyItems is the one list shared by refreshHistoryData, the adapter
 * and the click handlers, so each change to it is paired with an adapter notification and an
 * update of the empty-state layout. Opening an entry does not load it here: the URL goes back to
 * the calling activity as a result extra, and this activity finishes. Deletions hit
 * WebSitesDataManager first and the in-memory list second.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ironsource.mediationsdk.IronSource;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.Models.History_Model;
import com.rallerel.documentscanner.scanpdf.R;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;
import com.rallerel.documentscanner.scanpdf.Utils.WebSitesDataManager;

import java.util.ArrayList;

public class History extends AppCompatActivity implements View.OnClickListener {

    /**
     * Final and shared by reference with HistoryDataAdapter, so it is cleared and refilled in
     * place and never replaced.
     */
    public final ArrayList<History_Model> historyItems = new ArrayList<>();
    public RecyclerView historyList;
    public LinearLayout errorLayout;
    public HistoryDataAdapter adapter;
    public WebSitesDataManager database;
    public ImageView backButton;

    @SuppressLint("NotifyDataSetChanged")
    public final void refreshHistoryData() {
        Cursor rs = database.GetAllHis();

        // Clearing first makes repeated calls replace the list rather than append duplicates.
        historyItems.clear();

        // An empty cursor skips the loop, so the list stays empty and the error layout is shown
        // below.
        if (rs.getCount() > 0) {
            rs.moveToFirst();

            while (!rs.isAfterLast()) {

                int id = rs.getInt(rs.getColumnIndex("_id"));
                String title = rs.getString(rs.getColumnIndex("title"));
                String url = rs.getString(rs.getColumnIndex("url"));
                long visitedTime = rs.getLong(rs.getColumnIndex("visitedtime"));
                byte[] image = rs.getBlob(rs.getColumnIndex("image"));

                historyItems.add(new History_Model(id, title, url, visitedTime, image));
                rs.moveToNext();
            }
        }
        rs.close();

        if (historyItems.size() > 0) {
            errorLayout.setVisibility(View.GONE);
            // The null check lets refreshHistoryData run before any adapter exists; onCreate creates the
            // adapter before its first call.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } else {
            errorLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.deleteImg) {
            // Captured as final so the show listener below can tint both dialog buttons with the
            // accent colour.
            final int checkColor = getResources().getColor(R.color.Acc);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.clear_history));
            builder.setMessage(getResources().getString(R.string.clear_history_delete));
            builder.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // Empties both the in-memory list and the stored history, then shows the
                    // empty-state layout.
                    historyItems.clear();
                    database.RemoveHisTable();
                    errorLayout.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            Dialog dialog = builder.create();

            // Dialog buttons exist only once the dialog is shown, so their text colour is set in
            // this listener.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button pbutton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                    pbutton.setTextColor(checkColor);

                    Button nbutton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                    nbutton.setTextColor(checkColor);
                }
            });

            dialog.show();
        } else if (v.getId() == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        getWindow().setStatusBarColor(Color.parseColor("#1f1f29"));
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));

        backButton = findViewById(R.id.back);
        errorLayout = findViewById(R.id.errorLL);
        historyList = findViewById(R.id.historyRV);
        ImageView deleteButton = findViewById(R.id.deleteImg);
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        database = WebSitesDataManager.getSQInstance(History.this);
        CustomRLayoutManager layoutManage = new CustomRLayoutManager(this);
        historyList.setLayoutManager(layoutManage);
        // Tells RecyclerView that adapter changes never alter its own size, which spares a full
        // relayout on each update.
        historyList.setHasFixedSize(true);

        adapter = new HistoryDataAdapter(History.this, historyItems);
        historyList.setAdapter(adapter);

        // action: 0 open, 21 open in new tab, 22 share, 23 copy, 24 delete
        adapter.setOnItemClickListener((position, action) -> {
            // NO_POSITION is ignored so a stale click never indexes the list.
            if (position != RecyclerView.NO_POSITION) {
                History_Model sitesModel = historyItems.get(position);

                if (action == 0) {
                    Intent intent = new Intent();
                    // The caller tells a plain open from code 21 only by the extra key: "open_url"
                    // here, "new_open_url" below.
                    intent.putExtra("open_url", sitesModel.getUrlStr());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (action == 21) {
                    Intent intent = new Intent();
                    intent.putExtra("new_open_url", sitesModel.getUrlStr());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (action == 22) {
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    // FLAG_ACTIVITY_NEW_DOCUMENT makes the activity the user picks open in a
                    // separate document task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    intent.putExtra(Intent.EXTRA_TEXT, sitesModel.getUrlStr());
                    intent.setType("text/plain");

                    // A failure to start the chooser is caught and logged, and the history screen
                    // stays open.
                    try {
                        startActivity(Intent.createChooser(intent, History.this.getResources().getString(R.string.share_url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (action == 23) {
                    try {
                        ClipboardManager clipboard = (ClipboardManager) History.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip1 = ClipData.newPlainText("link", sitesModel.getUrlStr());
                        clipboard.setPrimaryClip(clip1);
                        Utils.showCustToastMsg(History.this.getResources().getString(R.string.url_copied), History.this, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (action == 24) {
                    // The row is removed from storage by its database id before the list is
                    // touched, so it is gone even if the bounds check below fails.
                    database.RemoveHis(sitesModel.getId());

                    // With 3 items, deleting position 1 leaves 2 items, animates just that removal
                    // and keeps the error layout hidden; a position past the end skips the list
                    // change entirely.
                    if (position < historyItems.size()) {
                        historyItems.remove(position);
                        adapter.notifyItemRemoved(position);
                        if (historyItems.size() > 0) {
                            errorLayout.setVisibility(View.GONE);
                        } else {
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Runs after the adapter and listener are attached, so the first load can notify the
        // adapter.
        refreshHistoryData();

        ClassAppDownloader.getInstance().LoadAdsOVerApp(this);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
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

    /**
     * A LinearLayoutManager that catches any exception thrown during a layout pass, so the
     * exception does not propagate out of RecyclerView's layout.
     */
    public static class CustomRLayoutManager extends LinearLayoutManager {
        public CustomRLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
            }
        }
    }
}
