/*
 * Shows a list of downloads taken from PumpData, filtered by the "type_" argument: "progess" and
 * "slide" keep unfinished items, and any other value keeps finished ones. downloadList is one
 * object shared with the adapter, so it is changed in place by FetchDataToShow and
 * removeItemAndRefreshState. Each bound item points to its holder through extraData, and
 * viewHolderInfoMap maps each holder back to its item. progressListener uses both links to redraw
 * only rows that still show the reporting item. When a finished item is bound, Utils moves its
 * file, and FileMovedListener records the new path and shows the play dialog. Taps either control
 * a running download or open the file, asking for storage permission first on Android 10 and
 * lower.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.imageview.ShapeableImageView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import app.listeners.DialogClickListener;
import app.listeners.MenuClickListener;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.Interfaces.Video_DataStore_Listen;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInfo;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataListener;
import com.rallerel.documentscanner.scanpdf.Managers.DataViewLifecycleHandler;
import com.rallerel.documentscanner.scanpdf.Managers.PumpData;
import com.rallerel.documentscanner.scanpdf.R;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Progress extends Fragment {
    /**
     * Built in onViewCreated. Both permission requests (onClick for FINISHED and openVideoFile)
     * use it, and a grant opens selectedInfo through showAdThenOpenSelected.
     */
    public PermissionListener permissionListener;

    public AdapterVidProgressList adapter;
    public RecyclerView recyclerView;
    public LinearLayout errorLayout;
    /**
     * The adapter gets this same map object, so fragment code and adapter code read and write one
     * mapping of holder to item.
     */
    public final HashMap<DownloadViewHolder, DownloadDataInfo> viewHolderInfoMap = new HashMap<>();
    /**
     * Raw list holding DownloadDataInfo items, passed by reference to the adapter as its items.
     */
    public ArrayList downloadList = new ArrayList();
    /**
     * Filled from the "type_" argument in onViewCreated and always compared ignoring case. The
     * spelling "progess" is the value that is matched.
     */
    public String type = "";
    /**
     * The item a tap or a finished move chose. showAdThenOpenSelected and showVidPlayDialog read
     * it, so it must be set before either runs.
     */
    public DownloadDataInfo selectedInfo = null;
    /**
     * Maps an item id to the path its file was moved to. Filled by FileMovedListener and read by
     * showAdThenOpenSelected, so a moved file opens at its new place.
     */
    public HashMap<String, String> filePathMap = new HashMap<>();

    public Progress() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container.
        return inflater.inflate(R.layout.fragment_progress, container, false);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Rebuilds downloadList from PumpData's full list, filtered by type. The adapter keeps a
     * reference to this same list, so the list is cleared and refilled in place rather than
     * replaced. notifyAdapter only decides whether the adapter is notified. The first call, from
     * onViewCreated, passes false because the freshly set adapter reads the list on its own.
     */
    public void FetchDataToShow(boolean notifyAdapter) {
        // After the fragment is detached or its activity is closing, nothing is rebuilt and the
        // adapter is not touched.
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        if (downloadList == null) {
            downloadList = new ArrayList();
        }
        // Cleared before refilling, so calling again never adds the same item twice.
        downloadList.clear();
        List<DownloadDataInfo> allDownItems = PumpData.getAllDownList();

        for (DownloadDataInfo downloadItem : allDownItems) {
            // "progess" and "slide" use the same test. For example, with three items of which two
            // are finished, these types give one row and any other type gives two.
            if (type.equalsIgnoreCase("progess")) {
                if (!downloadItem.isFinished()) {
                    downloadList.add(downloadItem);
                }
            } else if (type.equalsIgnoreCase("slide")) {
                if (!downloadItem.isFinished()) {
                    downloadList.add(downloadItem);
                }
            } else {
                if (downloadItem.isFinished()) {
                    downloadList.add(downloadItem);
                }
            }
        }
        // The adapter is made once and keeps pointing at downloadList afterwards. recyclerView
        // must already be set, which onViewCreated does before its call.
        if (adapter == null) {
            adapter = new AdapterVidProgressList(viewHolderInfoMap, downloadList);
            recyclerView.setAdapter(adapter);
        }
        // Only DownloadedVid and DownloadingVid hosts are told about ads. An empty list shows
        // errorLayout and calls showAd(true), while a non-empty one hides it and calls
        // showAd(false).
        if (downloadList.size() > 0) {
            if (getActivity() instanceof DownloadedVid) {
                ((DownloadedVid) getActivity()).showAd(false);
            } else if (getActivity() instanceof DownloadingVid) {
                ((DownloadingVid) getActivity()).showAd(false);
            }

            errorLayout.setVisibility(View.GONE);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            if (getActivity() instanceof DownloadedVid) {
                ((DownloadedVid) getActivity()).showAd(true);
            } else if (getActivity() instanceof DownloadingVid) {
                ((DownloadingVid) getActivity()).showAd(true);
            }
        }
        // The adapter is told nothing about which rows changed, so every visible row binds again.
        if (notifyAdapter) {
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Hands the path to ImageViewer with an empty file name and the "download" type. A failure to
     * start it is printed and ignored.
     */
    public final void openImageFile(String path) {
        try {
            Intent intent = new Intent(getActivity(), ImageViewer.class);
            intent.putExtra("file_uri", path);
            intent.putExtra("file_name", "");
            intent.putExtra("type_", "download");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5911 with RESULT_OK goes on, and then only while the activity is
        // alive.
        if (requestCode == 5911) {
            if (resultCode == Activity.RESULT_OK) {
                if (getActivity() == null) {
                    return;
                }
                if (getActivity().isFinishing()) {
                    return;
                }
                // The rate dialog is queued on the activity's UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showRateUsD(getActivity(), false);
                    }
                });
            }

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments, type keeps its initial value, and every row falls into the finished
        // filter.
        if (getArguments() != null) {
            type = getArguments().getString("type_");
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        errorLayout = (LinearLayout) view.findViewById(R.id.errorLL);

        progressListener.enable();
        // Disabled again when this view is destroyed; a new view enables it anew.
        DataViewLifecycleHandler.handleLifecycleForFrag(this, getLifecycle(), progressListener);
        // Uses the layout manager below, which drops exceptions thrown during layout.
        CustomRLayoutManager linearLayoutManager = new CustomRLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // A grant opens selectedInfo through showAdThenOpenSelected. A denial does nothing here,
        // so nothing opens.
        permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                showAdThenOpenSelected();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {

            }
        };

        // The type, views and permission listener are all set above, so this first fetch can rely
        // on them.
        FetchDataToShow(false);
    }

    /**
     * Swallows any exception thrown during layout. downloadList is edited in place from several
     * paths, so a layout pass can see a list that no longer matches what the adapter was told.
     * That pass is abandoned instead of crashing.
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

    /**
     * items is the fragment's downloadList object, so edits made there appear here once the adapter
     * is notified.
     */
    public class AdapterVidProgressList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public List<DownloadDataInfo> items;
        // Use HashMap to map ViewHolder to DownloadInfo
        public HashMap<DownloadViewHolder, DownloadDataInfo> viewHolderInfoMap;

        /**
         * Both arguments are kept as given, not copied, so changes made by the fragment show up
         * here.
         */
        public AdapterVidProgressList(HashMap<DownloadViewHolder, DownloadDataInfo> viewHolderInfoMap, List<DownloadDataInfo> items) {
            this.items = items;
            this.viewHolderInfoMap = viewHolderInfoMap;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_down_view, parent, false);

            return new DownloadViewHolder(view, this);

        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            //update new data
            final DownloadDataInfo info = items.get(position);
            // Links the item back to this holder, so progressListener can find the row for it
            // later.
            info.setExtraData(holder);
            // put returns the item this holder showed before, or null for a new holder.
            DownloadDataInfo shown = viewHolderInfoMap.put(((DownloadViewHolder) holder), info);
            // A holder recycled from another item drops that item's length text and thumbnail, so
            // both load again for this one.
            if (shown != null && !shown.getId().equals(info.getId())) {
                ((DownloadViewHolder) holder).lengthText.setText("");
                ((DownloadViewHolder) holder).thumbImage.setImageDrawable(null);
            }
            // Outside "progess" lists, a length is loaded only while the text is empty, so
            // rebinding the same item does not start another thread.
            if (!type.equalsIgnoreCase("progess")) {

                TextView mLengthTxt = ((DownloadViewHolder) holder).lengthText;
                if (mLengthTxt.getText().toString().isEmpty()) {
                    // Each load runs on its own new thread, because reading metadata from a file
                    // can block.
                    new Thread(() -> loadVideoDuration(AdapterVidProgressList.this, info, holder)).start();
                }
            } else {
                ((DownloadViewHolder) holder).lengthText.setVisibility(View.GONE);

            }
            ((DownloadViewHolder) holder).bindData(info);


        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only one row layout is used, so every position reports view type 0.
            return 0;
        }

        /**
         * Runs on a worker thread. The duration metadata is in milliseconds, for example "3723000"
         * for 1 h 2 min 3 s. Missing or empty metadata yields an empty string. Any exception, such
         * as an unreadable file or a non-numeric value, is printed, and the row keeps its current
         * length text. The retriever is released either way. A holder rebound to another item in
         * the meantime keeps its own length text.
         */
        public static void loadVideoDuration(final AdapterVidProgressList adapter, final DownloadDataInfo item, final RecyclerView.ViewHolder holder) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // Reads the file at the item's local path, so an item whose file is missing ends
                // in the catch below.
                retriever.setDataSource(item.getFilePath());
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Converts only non-empty metadata, and a non-numeric value throws
                // NumberFormatException into the catch.
                final String durationText = (time != null && !time.isEmpty()) ? Utils.convertMToHHMmSs(Long.parseLong(time)) : "";

                // When the activity is gone or closing, the result is dropped before any UI work
                // is queued.
                if (adapter.getOuterFragment().getActivity() == null) {
                    return;
                }

                if (adapter.getOuterFragment().getActivity().isFinishing()) {
                    return;
                }
                final Runnable showLength = new ShowLengthTask(holder, durationText);
                adapter.getOuterFragment().getActivity().runOnUiThread(() -> {
                    // Runs on the UI thread and checks which item the holder shows at that moment,
                    // so a slow load cannot write onto a recycled row.
                    if (adapter.viewHolderInfoMap.get(holder).getId().equals(item.getId())) {
                        showLength.run();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Lets the static loadVideoDuration reach the fragment through an adapter instance.
         */
        private Progress getOuterFragment() {
            return Progress.this;
        }

    }

    /**
     * Built by onCreateView of the adapter. type is read in the constructor, so a holder's buttons
     * match the type set when it was made.
     */
    public class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ShapeableImageView thumbImage;
        public ImageView optionsButton;
        public ImageView closeButton;
        public TextView titleText;
        public TextView speedText;
        public TextView downloadText;
        public ProgressBar progressBar;
        public ImageView playPauseButton;
        public TextView lengthText;
        /**
         * Copied from the item by bindData and used by onClick to choose between pause and resume.
         */
        public DownloadDataInfo.Status status;
        /**
         * 1 means the start icon is shown and 2 means the pause icon is shown. It lets RUNNING
         * updates skip setting the same image again.
         */
        public int playState = 0;
        /**
         * The item last bound here. onClick acts on it, so a tap before the first full bind has
         * nothing to act on.
         */
        public DownloadDataInfo downloadInfo;
        /**
         * Static helpers such as FileMovedListener use this to reach the fragment.
         */
        public final Progress progress = Progress.this;


        public DownloadViewHolder(View itemView, AdapterVidProgressList adapter) {
            super(itemView);
            thumbImage = (ShapeableImageView) itemView.findViewById(R.id.imgThumb);
            optionsButton = (ImageView) itemView.findViewById(R.id.imgOptions);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            titleText = (TextView) itemView.findViewById(R.id.txtTitle);
            closeButton = (ImageView) itemView.findViewById(R.id.imgClose);
            playPauseButton = (ImageView) itemView.findViewById(R.id.imgPlayPause);
            // Unfinished download rows get close and play/pause buttons. Finished rows get the
            // options button instead.
            if (!type.equalsIgnoreCase("progess")) {
                titleText.setMaxLines(2);
                titleText.setLines(2);
                optionsButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                playPauseButton.setVisibility(View.GONE);
            } else {
                titleText.setMaxLines(2);
                titleText.setLines(2);
                optionsButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
            }

            speedText = (TextView) itemView.findViewById(R.id.tv_speed);
            downloadText = (TextView) itemView.findViewById(R.id.tv_download);
            lengthText = (TextView) itemView.findViewById(R.id.txtVidLength);
            // The whole row and the play/pause button share this holder's onClick, which tells
            // them apart by view id.
            playPauseButton.setOnClickListener(this);
            itemView.setOnClickListener(this);

            // Options and close each get a MenuClickListener with this holder and the codes 0 and
            // 1.
            optionsButton.setOnClickListener(new MenuClickListener(this, 0));
            closeButton.setOnClickListener(new MenuClickListener(this, 1));
        }

        @Override
        public void onClick(View v) {
            // In "progess" lists only the play/pause button reacts. A tap on the row itself
            // matches no case and does nothing.
            if (type.equalsIgnoreCase("progess")) {
                switch (v.getId()) {
                    case R.id.imgPlayPause:
                        // PAUSING and WAIT have no case, so a tap during those states is ignored.
                        switch (status) {
                            case RUNNING:
                                PumpData.pause(downloadInfo.getId());
                                break;
                            // PAUSED, FAILED and STOPPED all resume the same download id.
                            case PAUSED:
                                PumpData.resume(downloadInfo.getId());
                                break;
                            case FAILED:
                                PumpData.resume(downloadInfo.getId());
                                break;
                            case STOPPED:
                                PumpData.resume(downloadInfo.getId());
                                break;
                            // A finished item opens its file. It becomes selectedInfo first,
                            // because the permission grant and showAdThenOpenSelected both read
                            // it.
                            case FINISHED:
                                selectedInfo = downloadInfo;
                                // Storage permission is asked for only up to Android 10. Newer
                                // versions go straight to opening.
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    if (getActivity().isFinishing()) {
                                        return;
                                    }
                                    // The rationale and denial texts come from resources, and both
                                    // read and write storage permissions are asked for together.
                                    TedPermission.Builder builder = TedPermission.create().setPermissionListener(permissionListener)
                                            .setRationaleTitle(getResources().getString(R.string.Storage_Permission))
                                            .setRationaleMessage(getResources().getString(R.string.Storage_Permission_play_video_msg))
                                            .setDeniedTitle(getResources().getString(R.string.Storage_Permission_deny))
                                            .setDeniedMessage(getResources().getString(R.string.Storage_Permission_deny_msg))
                                            .setGotoSettingButtonText("Settings")
                                            .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    builder.check();
                                } else {
                                    showAdThenOpenSelected();
                                }
                                break;

                        }
                        break;
                }
            } else {
                // Other lists open the file on any tap: images in ImageViewer, videos after the
                // permission step, and everything else in a chooser.
                selectedInfo = downloadInfo;
                if (Utils.isThatImageFile(selectedInfo.getFilePath())) {
                    openImageFile(selectedInfo.getFilePath());
                } else if (Utils.isVideoFile(selectedInfo.getFilePath())) {
                    openVideoFile();
                } else {
                    openOtherFile(selectedInfo.getFilePath());
                }

            }
        }

        /**
         * Called from onBindViewHolder and from progressListener on each progress update, so
         * everything here must be safe to repeat for the same item.
         */
        public void bindData(DownloadDataInfo info) {
            if (info == null) {
                return;
            }
            // An item without a status leaves the holder unchanged, including its downloadInfo.
            if (info.getStatus() == null) {
                return;
            }
            downloadInfo = info;
            // Shared with FileMovedListener for this one bind. Both the removal below and the
            // callback check the flag and then set it, so whichever runs first acts and the other
            // skips.
            boolean[] isItemRemoved = {false};
            status = info.getStatus();
            titleText.setText(info.getName());
            // A progress of 100 hides the bar. Any lower value shows it.
            int progress = info.getProgress();
            progressBar.setProgress(progress);
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            // Title and progress are already set, but thumbnails and text need a living activity.
            if (getActivity() == null) {
                return;
            }
            if (getActivity().isFinishing()) {
                return;
            }
            // Finished items outside "progess" load their thumbnail from the local file, falling
            // back to the URL. Otherwise the URL is loaded with the file as fallback, and only
            // when the image is still empty (as onBindViewHolder leaves it for a holder rebound to
            // another item), so progress binds do not restart the load.
            if (!type.equalsIgnoreCase("progess") && downloadInfo.isFinished()) {
                Glide.with(getActivity())
                        .load(info.getFilePath()).placeholder(R.drawable.video_placeholder).error(info.getUrl()).apply(new RequestOptions()
                                .dontAnimate()
                                .fitCenter()
                                .override(200, 200)
                                .format(DecodeFormat.PREFER_RGB_565))
                        .into(thumbImage);
            } else {
                // Glide is given the URL first here, and falls back to the local file if loading
                // fails.
                if (thumbImage.getDrawable() == null) {
                    Glide.with(getActivity())
                            .load(info.getUrl()).placeholder(R.drawable.video_placeholder).error(info.getFilePath()).apply(new RequestOptions()
                                    .dontAnimate()
                                    .fitCenter()
                                    .override(200, 200)
                                    .format(DecodeFormat.PREFER_RGB_565))

                            .into(thumbImage);
                }
            }
            // Stays empty for every status except RUNNING, and empty text later shows the paused
            // label.
            String speedString = "";
            // These states can be restarted, so the start icon is shown.
            if (status == DownloadDataInfo.Status.STOPPED
                    || status == DownloadDataInfo.Status.PAUSED
                    || status == DownloadDataInfo.Status.FAILED) {
                playPauseButton.setImageResource(R.drawable.start_down);
                playState = 1;
            } else if (status == DownloadDataInfo.Status.PAUSING
                    || status == DownloadDataInfo.Status.WAIT) {
                // PAUSING and WAIT always set the pause icon.
                playPauseButton.setImageResource(R.drawable.pause);
                playState = 2;
            } else if (status == DownloadDataInfo.Status.RUNNING) {
                // Sets the icon only when switching to the pause icon, so frequent progress
                // updates do not reload the same drawable.
                if (playState != 2) {
                    playState = 2;
                    playPauseButton.setImageResource(R.drawable.pause);
                }
                speedString = info.getSpeed();
            } else if (status == DownloadDataInfo.Status.FINISHED) {
                // Runs on each bind of a FINISHED item. Only statusCode 1 is handled: it records
                // the new path on the item and in filePathMap, shows the play dialog, and in
                // "progess" lists posts removal of the row at newPosition.
                Utils.sendFileInDownFolder(getActivity(), info.getName(), null, false, getAdapterPosition(), true, new FileMovedListener(this, info, isItemRemoved));
            }
            // Finished rows show only the total size in the done string, in white at the larger
            // size. Unfinished rows show the completed and total sizes, formatted by Formatter, in
            // grey.
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
                speedText.setVisibility(View.GONE);
                long totalBytes = info.getContentLength();
                this.downloadText.setText(Formatter.formatFileSize(getActivity(), totalBytes));
                this.downloadText.setText(getString(R.string.download_done_str,
                        Formatter.formatFileSize(getActivity(), totalBytes)));
                downloadText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                downloadText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._10sdp));
            } else {
                progressBar.setVisibility(View.VISIBLE);
                downloadText.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_20));
                downloadText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._9sdp));
                speedText.setVisibility(View.VISIBLE);
                // Every status except RUNNING leaves speedString empty, so those rows show the
                // paused label while below 100.
                if (speedString.isEmpty()) {
                    speedText.setText(getResources().getString(R.string.paused));
                } else {
                    speedText.setText(speedString);
                }
                long soFarBytes = info.getCompletedSize();
                long totalBytes = info.getContentLength();
                downloadText.setText(getString(R.string.download_speed_str,
                        Formatter.formatFileSize(getActivity(), soFarBytes),
                        Formatter.formatFileSize(getActivity(), totalBytes)));
            }

            // In "progess" lists a finished row removes itself from the list, unless the move
            // callback already did so during this bind.
            if (type.equalsIgnoreCase("progess")) {
                if (downloadInfo.isFinished() && !isItemRemoved[0]) {
                    removeItemAndRefreshState(Progress.this, getAdapterPosition());
                    isItemRemoved[0] = true;
                }
            }

        }

    }

    /**
     * Static, and takes the fragment as an argument. The position must be an adapter position in
     * downloadList. NO_POSITION, or any index past the end, removes nothing but still refreshes
     * the empty state.
     */
    public static void removeItemAndRefreshState(Progress progress, int position) {
        if (progress.getActivity() == null) {
            return;
        }
        if (progress.getActivity().isFinishing()) {
            return;
        }
        if (progress.downloadList != null) {
            // For example, position 2 in a list of size 2 is skipped, and position 1 removes the
            // second item.
            if (position != RecyclerView.NO_POSITION && position < progress.downloadList.size()) {
                progress.downloadList.remove(position);
                // The adapter hears of the change in a task posted to the RecyclerView, so it runs
                // after the current bind or layout pass finishes.
                progress.recyclerView.post(new ListUpdateTask(progress, position, 1));
            }
        }
        // Empty state and ads follow the same rules as in FetchDataToShow.
        if (progress.downloadList != null && progress.downloadList.size() > 0) {

            progress.errorLayout.setVisibility(View.GONE);
            if (progress.getActivity() instanceof DownloadedVid) {
                ((DownloadedVid) progress.getActivity()).showAd(false);
            } else if (progress.getActivity() instanceof DownloadingVid) {
                ((DownloadingVid) progress.getActivity()).showAd(false);
            }
        } else {
            progress.errorLayout.setVisibility(View.VISIBLE);
            if (progress.getActivity() instanceof DownloadedVid) {
                ((DownloadedVid) progress.getActivity()).showAd(true);
            } else if (progress.getActivity() instanceof DownloadingVid) {
                ((DownloadingVid) progress.getActivity()).showAd(true);
            }
        }
    }

    /**
     * Opens any file through a chooser. Failures are printed and nothing is shown.
     */
    public final void openOtherFile(String filePath) {

        try {
            if (getActivity() == null) {
                return;
            }
            if (getActivity().isFinishing()) {
                return;
            }
            File selectedFile = new File(filePath);
            // The MIME type comes from the path parsed as a Uri, and the intent's data and type
            // are set from it below.
            String selectedMimeType = Utils.getMimeTypeStr(Uri.parse(filePath));

            // Create an Intent to open the selected file
            Intent intent;
            // The MediaStore images Uri set here is replaced by setDataAndType below.
            intent = new Intent(Intent.ACTION_VIEW, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // From Android 7 on, the file is shared as a FileProvider content Uri with a read
            // grant. The authority must match a provider declared for the app, or getUriForFile
            // throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        "com.rallerel.documentscanner.scanpdf.provider", selectedFile);
                intent.setDataAndType(photoURI, selectedMimeType);
            } else {
                intent.setDataAndType(Uri.fromFile(selectedFile), selectedMimeType);
            }

            // Allow the user to choose an app for opening
            startActivity(Intent.createChooser(intent, getString(R.string.view_text)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Created with the fragment, but it is enabled only in onViewCreated and tied to the view's
     * lifecycle there.
     */
    public DownloadDataListener progressListener = new DownloadDataListener() {
        @Override
        public void onProgress(int progress) {
            // The item reporting progress, whose extraData was set when it was last bound.
            DownloadDataInfo info = getDownloadInfo();
            // Items never bound, or bound to something else, end here.
            Object view = info.getExtraData();
            if (!(view instanceof DownloadViewHolder)) { // no view
                return;
            }

            DownloadViewHolder viewHolder = (DownloadViewHolder) view;
            // special check
            DownloadDataInfo tag = viewHolderInfoMap.get(viewHolder);
            // A holder can be rebound while the old item still points to it. For example, if A was
            // bound to H and H now shows B, the map says H is B, so A's update is dropped.
            if (tag == null || !tag.getId().equals(info.getId())) {
                return;
            }

            // update view
            viewHolder.bindData(info);

        }
    };

    /**
     * Used only in "progess" lists. selectedInfo must already be the finished item, because its
     * URL and name fill the dialog.
     */
    public void showVidPlayDialog(String fileUri) {
        try {
            if (!type.equalsIgnoreCase("progess")) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            if (getActivity().isFinishing()) {
                return;
            }
            final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.CustomBSheetTheme);
            mBottomSheetDialog.setContentView(R.layout.bottom_play);

            ImageView mImgThumb = mBottomSheetDialog.findViewById(R.id.imgThumb);
            TextView txtTitle = mBottomSheetDialog.findViewById(R.id.txtTitle);
            TextView txtPlay = mBottomSheetDialog.findViewById(R.id.txtPlay);
            TextView txtLbl2 = mBottomSheetDialog.findViewById(R.id.txt2);
            // The label and button text depend on whether the path is an image, a video or another
            // file.
            if (Utils.isThatImageFile(fileUri)) {
                txtLbl2.setText(getResources().getString(R.string.downloaded_image));
                txtPlay.setText(getResources().getString(R.string.view_text));
            } else if (Utils.isVideoFile(fileUri)) {
                txtLbl2.setText("Download video successfully");
                txtPlay.setText(getResources().getString(R.string.play));
            } else {
                txtLbl2.setText(getResources().getString(R.string.downloaded_file));
                txtPlay.setText(getResources().getString(R.string.view_text));
            }

            if (mImgThumb != null) {
                // The thumbnail loads from the new file path, and falls back to the item's URL if
                // that fails.
                Glide.with(this).load(fileUri).placeholder(R.drawable.video_placeholder).error(selectedInfo.getUrl()).apply(new RequestOptions()
                                .dontAnimate()
                                .fitCenter()
                                .override(200, 200)
                                .format(DecodeFormat.PREFER_RGB_565))
                        .into(mImgThumb);
            }
            if (txtTitle != null) {
                txtTitle.setText(selectedInfo.getName());
            }
            // The play button's listener gets the fragment, the dialog, the file path and code 0.
            txtPlay.setOnClickListener(new DialogClickListener(this, mBottomSheetDialog, fileUri, 0));

            mBottomSheetDialog.setCancelable(true);
            mBottomSheetDialog.setCanceledOnTouchOutside(true);

            mBottomSheetDialog.show();
            // The no-argument Handler uses the calling thread's looper, here the UI thread.
            // UiActionTask gets the dialog after 3500 ms.
            new Handler().postDelayed(new UiActionTask(this, mBottomSheetDialog, 4), 3500);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads selectedInfo through the permission grant or showAdThenOpenSelected, so callers set it
     * first.
     */
    public final void openVideoFile() {
        // Same version rule as onClick: Android 10 and lower ask for storage permission first.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (getActivity() == null) {
                return;
            }
            if (getActivity().isFinishing()) {
                return;
            }

            TedPermission.Builder tedPermission = TedPermission.create().setPermissionListener(permissionListener)
                    .setRationaleTitle(getResources().getString(R.string.Storage_Permission))
                    .setRationaleMessage(getResources().getString(R.string.Storage_Permission_play_video_msg))
                    .setDeniedTitle(getResources().getString(R.string.Storage_Permission_deny))
                    .setDeniedMessage(getResources().getString(R.string.Storage_Permission_deny_msg))
                    .setGotoSettingButtonText("Settings")
                    .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
            tedPermission.check();
        } else {
            showAdThenOpenSelected();
        }
    }

    /**
     * Needs a non-null selectedInfo. A non-empty path in filePathMap for its id wins over the
     * item's path. The context must be an AppCompatActivity, or the cast throws.
     */
    public final void showAdThenOpenSelected() {
        // For example, if filePathMap maps the selected id to a moved path, that path is used
        // instead of the item's own.
        String path = selectedInfo.getFilePath();
        HashMap<String, String> updated = filePathMap;
        if (updated != null) {
            String newPath = updated.get(selectedInfo.getId());
            if (newPath != null && !newPath.isEmpty()) {
                path = newPath;
            }
        }
        // requireContext throws if the fragment is detached. The chosen path travels in
        // StatusDispatcher with code 4.
        ClassAppDownloader.getInstance().ShowAppAd((AppCompatActivity) requireContext(),
                "downloaded_activity_video_item_click",
                new StatusDispatcher(this, path, 4));
    }

    /**
     * Queued on the UI thread by loadVideoDuration. It shows and fills the length text of the
     * holder it was created with.
     */
    static class ShowLengthTask implements Runnable {
        public final RecyclerView.ViewHolder holder;
        public final String durationText;

        @Override
        public void run() {
            ((Progress.DownloadViewHolder)this.holder).lengthText.setVisibility(View.VISIBLE);
            ((Progress.DownloadViewHolder)this.holder).lengthText.setText(String.valueOf(this.durationText));
        }

        /**
         * The holder must be a DownloadViewHolder, or run throws ClassCastException on the cast.
         */
        public ShowLengthTask(RecyclerView.ViewHolder holder, String durationText) {
            this.holder = holder;
            this.durationText = durationText;
        }
    }

    /**
     * Answer of the move of a FINISHED item, started from DownloadViewHolder.bindData. Only statusCode
     * 1 is handled: it records the new path on the item and in filePathMap, shows the play dialog, and
     * in "progess" lists posts removal of the row at newPosition.
     */
    static class FileMovedListener implements Video_DataStore_Listen {
        public final Progress.DownloadViewHolder viewHolder;
        public final DownloadDataInfo info;
        /**
         * One-element array created by bindData, so this callback and the bind share one flag.
         */
        public final boolean[] isItemRemoved;

        public FileMovedListener(Progress.DownloadViewHolder viewHolder, DownloadDataInfo info, boolean[] isItemRemoved) {
            this.viewHolder = viewHolder;
            this.info = info;
            this.isItemRemoved = isItemRemoved;
        }

        @Override
        public void onThatFileMoved(int statusCode, int newPosition, String newFileUrl) {
            // A static class has no outer instance, so the fragment is taken from the holder.
            Progress progress = viewHolder.progress;
            // Every other status code is ignored, leaving path, selection and list unchanged.
            if (statusCode == 1) {

                // An empty new path keeps the old one, and an equal path is not stored in
                // filePathMap again.
                if (!(newFileUrl.isEmpty())) {
                    if (info.getFilePath() != null && !info.getFilePath().equals(newFileUrl)) {
                        info.updateFilePath(newFileUrl);
                        progress.filePathMap.put(info.getId(), newFileUrl);
                    }
                }

                // Set before the dialog, because showVidPlayDialog reads the name and URL from
                // selectedInfo.
                progress.selectedInfo = info;
                progress.showVidPlayDialog(newFileUrl);
                // The flag is set before posting, so the removal at the end of bindData skips this
                // row.
                if (progress.type.equalsIgnoreCase("progess") && !isItemRemoved[0]) {
                    isItemRemoved[0] = true;
                    progress.recyclerView.post(new ListUpdateTask(this, newPosition, 0));
                }

            }
        }
    }
}
