/*
 * Shows saved status files in a two-column grid, with an error header when there are none.
 * LoadStatusTask does the loading: doInBackground lists a fixed folder under external storage off
 * the UI thread, and onPostExecute swaps the results into models and refreshes the adapter.
 * Swipe-to-refresh goes through MultiTargetDispatcher kind 10. An item tap first shows an ad, then
 * opens the item through ItemActionRunnable kind 1. models is only changed in place and never
 * reassigned, so the list passed to the adapter is the same one that gets refilled.
 */
package com.rallerel.documentscanner.scanpdf.whatsappdata;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.Interfaces.AdStatusCallback;
import com.rallerel.documentscanner.scanpdf.R;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;

import app.callbacks.MultiTargetDispatcher;
import comparators.FileSortComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class WatsSavedData extends Fragment {
    public AdapterWhstStatus adapter;
    public RecyclerView recyclerView;
    public RelativeLayout errorLayout;
    public String statusType = "";
    public ArrayList<WaWabModel> models = new ArrayList<>();
    public SwipeRefreshLayout swipeRefresh;
    public TextView headerText;
    /**
     * The fragment must be created with an arguments Bundle, because a null from getArguments()
     * throws here. The from_ value only chooses the message shown for an empty list.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusType = getArguments().getString("from_");
    }
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.appRecyclerview);
        errorLayout = view.findViewById(R.id.relative_error);
        headerText = view.findViewById(R.id.txtHeadetText);

        swipeRefresh = view.findViewById(R.id.mSwipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.blue, R.color.blue, R.color.blue);

        adapter = new AdapterWhstStatus(getActivity(), models);
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(),2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        adapter.setOnItemClickListener(new AdapterWhstStatus.OnItemClickListener() {
            @Override
            public void onItemClick(View v,final int position) {
                // NO_POSITION (-1) arrives when the tapped row is no longer bound, so no index is
                // used in that case.
                if (position != RecyclerView.NO_POSITION) {
                    try{
                        // The item opens only from the ad callback, whatever status it reports,
                        // and only while the activity exists and is not finishing. If showing the
                        // ad throws, the exception is logged and the tap is dropped.
                        ClassAppDownloader.getInstance().ShowAppAd((AppCompatActivity) WatsSavedData.this.getActivity(), "whatsapp_activity_item_click",
                                new AdStatusCallback() {
                                    @Override
                                    public void adsVStatusChanged(int adStatus) {
                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                            getActivity().runOnUiThread(new ItemActionRunnable(WatsSavedData.this, position, 1));
                                        }
                                    }
                                });
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });

        swipeRefresh.setOnRefreshListener(new MultiTargetDispatcher(this, 10));

        // A new task is created each time the view is created, because an AsyncTask instance can
        // be executed only once.
        new LoadStatusTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_wa_wab, container, false);
        return v;
    }
    public final class LoadStatusTask extends AsyncTask<Void, Void, Boolean> {
        // Filled off the UI thread; onPostExecute moves it into models on the UI thread.
        public final ArrayList<WaWabModel> found = new ArrayList<>();
        public final void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        public final Boolean doInBackground(Void[] voids) {
            String directoryPath = Environment.getExternalStorageDirectory().toString() + File.separator + "Download" + File.separator + "vdSaverApp" + "/" + "SocialStatus";
            File directory = new File(directoryPath);
            // Returns false when the folder is missing or cannot be listed; an empty folder
            // returns true with no items. onPostExecute ignores this value and decides by the size
            // of models.
            if (directory.isDirectory()) {
                File[] files = directory.listFiles();
                if (files != null) {
                    // Files are sorted before the type check, so found keeps the comparator's
                    // order.
                    Arrays.sort(files, FileSortComparator.INSTANCE);
                    for (File statusFile : files) {
                        // The type comes from the MIME type of a FileProvider content URI for this
                        // app's provider authority. Anything whose type lacks video is stored as
                        // image, not only real images. getUriForFile throws
                        // IllegalArgumentException for a file outside the provider's configured
                        // paths.
                        if (Utils.getMimeType(FileProvider.getUriForFile(ClassAppDownloader.getInstance(), "com.rallerel.documentscanner.scanpdf.provider", statusFile)).contains("video")) {
                            found.add(new WaWabModel(statusFile.getName(), statusFile.getPath(), "video"));
                        } else {
                            found.add(new WaWabModel(statusFile.getName(), statusFile.getPath(), "image"));
                        }
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public final void onPostExecute(Boolean obj) {
            super.onPostExecute(obj);
            // This runs on the UI thread, so it stops the spinner started by onRefresh and
            // replaces models on the same thread the adapter reads it from.
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setVisibility(View.VISIBLE);
            models.clear();
            models.addAll(found);
            adapter.notifyDataSetChanged();

            // Example: an empty folder with from_ equal to my, in any case, shows the not-saved
            // message. Any other from_ asks the user to view statuses first.
            if (models.size() == 0) {
                errorLayout.setVisibility(View.VISIBLE);
                if (statusType.equalsIgnoreCase("my")) {
                    headerText.setText("Not Saved any Status");
                } else {
                    headerText.setText("Please View status on whatsapp app first!");
                }

            } else {
                errorLayout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * A grid layout manager that catches IndexOutOfBoundsException thrown while laying out
     * children and only logs it, so the exception does not leave the layout pass.
     */
    public static class WrapContentGridLayoutManager extends GridLayoutManager {
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        public WrapContentGridLayoutManager(Context context, int i) {
            super(context, i);
        }
    }
}
