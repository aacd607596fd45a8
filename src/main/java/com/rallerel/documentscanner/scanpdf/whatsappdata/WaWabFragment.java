/*
 * Shows one list of status files as a two-column grid, with an error layout and message when the
 * list is empty. onCreate reads the list and the "from_" tag from its arguments. onViewCreated
 * builds an AdapterWhstStatus over that list and registers an item click listener. A click first
 * goes through ClassAppDownloader.ShowAppAd; when its callback fires and the activity is still
 * alive, an ItemActionRunnable for that position runs on the UI thread.
 */
package com.rallerel.documentscanner.scanpdf.whatsappdata;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.Interfaces.AdStatusCallback;
import com.rallerel.documentscanner.scanpdf.R;

import java.util.ArrayList;

public class WaWabFragment extends Fragment {
    public RecyclerView recyclerView;
    /**
     * The empty default stands in when no arguments are set, so size() and the adapter have a list
     * to read.
     */
    public ArrayList<WaWabModel> models = new ArrayList<>();

    public AdapterWhstStatus adapter;
    public RelativeLayout errorLayout;
    public TextView headerText;
    public String from = "";

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        if (getArguments() != null) {
            // A bundle without "files_list" sets models to null in place of the empty default.
            models = (ArrayList<WaWabModel>) getArguments().get("files_list");
            // Empty unless the arguments carry "from_"; StatusForWaWabActivity sends "wa".
            from = getArguments().getString("from_");
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.appRecyclerview);
        errorLayout = view.findViewById(R.id.relative_error);
        headerText = view.findViewById(R.id.txtHeadetText);
        // The adapter reads this same list object, so both see any later change to it.
        adapter = new AdapterWhstStatus(getActivity(), models);
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(), 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // With no files, "my" shows the saved-status message and any other tag, such as "wa", asks
        // the user to view statuses first.
        if (models.size() == 0) {
            errorLayout.setVisibility(View.VISIBLE);
            if (from.equalsIgnoreCase("my")) {
                headerText.setText("Not Saved any Status");
            } else {
                headerText.setText("Please View status on whatsapp app first!");
            }
        } else {
            errorLayout.setVisibility(View.GONE);
        }


        adapter.setOnItemClickListener(new AdapterWhstStatus.OnItemClickListener() {
            @Override
            public void onItemClick(View mView, final int position) {
                // NO_POSITION is given when the item is no longer in the adapter.
                if (position != RecyclerView.NO_POSITION) {
                    try {
                        ClassAppDownloader.getInstance().ShowAppAd((AppCompatActivity) getActivity(), "whatsapp_activity_item_click", new AdStatusCallback() {
                            @Override
                            public void adsVStatusChanged(int adsStatus) {

                                // The ad callback can arrive after the fragment has been detached
                                // or the activity is closing; in that case the item action is
                                // skipped.
                                if (WaWabFragment.this.getActivity() != null && !WaWabFragment.this.getActivity().isFinishing()) {
                                    getActivity().runOnUiThread(new ItemActionRunnable(WaWabFragment.this,position, 0));
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        });
    }


    // Swallows the index errors RecyclerView can throw when the data changes during layout.
    public static class WrapContentGridLayoutManager extends GridLayoutManager {

        public WrapContentGridLayoutManager(Context context, int grid) {
            super(context, grid);
        }


        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // When the exception is caught, this layout pass ends early and the list is laid
                // out again on the next pass.
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_wa_wab_local, container, false);

        return view;
    }


}
