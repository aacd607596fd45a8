/*
 * Lists the device's video files, newest first, in a three-column grid of frame thumbnails, and
 * opens VideoPlayer for the one tapped. onCreate checks the read permission for the running API
 * level: if granted it starts VideoLoaderTask, otherwise it asks, and a grant recreates the
 * activity so the check passes. VideoLoaderTask queries MediaStore off the main thread and hands
 * the path list back on the main thread, where loadVideos builds the adapter. The error layout
 * shows until at least one path arrives, and only then are the ad holder and banner revealed.
 * Header tabs and the progress area lead to other screens through ad-gated transitions.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.R;

import java.util.ArrayList;
import java.util.List;

public class LocalVideo extends AdBaseForActivity {
    /**
     * Value of the "from_" extra; "1" hides the tab bar, anything else (default "0") shows it.
     */
    public String fromSource = "0";
    /**
     * Makes showActiveAd do its work only once per activity.
     */
    public boolean activeAdShown = false;
    public RelativeLayout tab1Layout;
    public ImageView backButton;
    public RecyclerView videoRecycler;

    public LinearLayout errorLayout;
    public RelativeLayout progressLayout;
    public VideoAdapter videoAdapter;
    public LinearLayout tabLayout;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_local_video);
        getWindow().setStatusBarColor(Color.parseColor("#1f1f29"));
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        PreferenceManager.getDefaultSharedPreferences(ClassAppDownloader.getInstance());
        // The ad area starts hidden so no banner shows over an empty list.
        hideActiveAd();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromSource = extras.getString("from_", "0");
        }
        this.tab1Layout = findViewById(R.id.rlTab1);
        this.progressLayout = findViewById(R.id.progressRl);
        this.backButton = findViewById(R.id.back);
        this.videoRecycler = findViewById(R.id.videoRV);
        this.errorLayout = findViewById(R.id.errorLL);
        this.tabLayout = findViewById(R.id.linearTab);
        // Empty-state first: the error layout shows and the list is hidden until loadVideos finds
        // a path.
        this.errorLayout.setVisibility(View.VISIBLE);
        this.videoRecycler.setVisibility(View.GONE);
        if (this.fromSource.equals("1")) {
            this.tabLayout.setVisibility(View.GONE);
        } else {
            this.tabLayout.setVisibility(View.VISIBLE);
        }
        this.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LocalVideo.this.onBackPressed();
            }
        });
        this.progressLayout.setOnClickListener(new ProgressClickListener(this));
        this.tab1Layout.setOnClickListener(new DownloadedTabClickListener(this));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);

        this.videoRecycler.setLayoutManager(gridLayoutManager);
        if (!isFinishing()) {
            // API 33+ uses the video-specific media permission; older releases use external
            // storage read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                    loadVideos();
                } else {
                    requestStoragePermission();
                }
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    loadVideos();
                } else {
                    requestStoragePermission();
                }
            }
        }

        ClassAppDownloader.getInstance().LoadAdsOVerApp(this);

    }

    /**
     * Below API 23 permissions are granted at install, so the videos are loaded directly; request
     * code 123 ties the answer to onRequestPermissionsResult.
     */
    public final void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_VIDEO}, 123);
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            }
        } else {
            loadVideos();
        }

    }

    @Override
    public final void onDestroy() {
        destActAdBanner();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            // An empty result array, e.g. a cancelled request, counts as denied; only a first
            // result of PERMISSION_GRANTED counts as allowed.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            } else {
                // Recreating reruns onCreate, whose permission check now passes and loads the
                // videos.
                recreate();
            }
        }
    }

    public static class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
        public Context activity;
        public List<String> videoPaths;

        public VideoAdapter(Context context, List<String> list) {
            this.activity = context;
            this.videoPaths = list;
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new VideoViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_video, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(VideoViewHolder videoViewHolder, int i) {
            String videoPath = this.videoPaths.get(i);

            // Glide's frame option is in microseconds, so 1000000 takes the thumbnail from the
            // one-second mark.
            RequestOptions frameOf = new RequestOptions().frame(1000000L);

            // Load the thumbnail using Glide
            Glide.with(activity)
                    .asBitmap()
                    .load(videoPath)
                    .apply(frameOf)
                    .into(videoViewHolder.thumbnailView);

            videoViewHolder.itemView.setOnClickListener(new VideoClickListener(this, videoPath));
        }

        @Override
        public int getItemCount() {
            return this.videoPaths.size();
        }

        public static class VideoViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnailView;

            public VideoViewHolder(View view) {
                super(view);
                this.thumbnailView = view.findViewById(R.id.videoThumbnailImageView);
            }
        }

        /**
         * Click on one video of the grid. The cast requires the adapter's activity to be an
         * AppCompatActivity, as LocalVideo passes itself; StatusDispatcher type 0 then opens
         * VideoPlayer with the path.
         */
        static class VideoClickListener implements View.OnClickListener {
            public final LocalVideo.VideoAdapter owner;
            public final String path;

            public VideoClickListener(LocalVideo.VideoAdapter owner, String path) {
                this.owner = owner;
                this.path = path;
            }

            @Override
            public void onClick(View view) {
                ClassAppDownloader.getInstance().ShowAppAd(((AppCompatActivity) owner.activity), "local_video_activity_video_item_click", new StatusDispatcher(this, path, 0));
            }
        }
    }

    /**
     * A new adapter replaces the old one each call; with zero paths the error layout stays visible
     * and no ad is shown.
     */
    public final void loadVideos() {
        new VideoLoaderTask(this, new VideoLoaderTask.OnVideosLoadedListener() {
            @Override
            public void onVideosLoaded(List<String> videoPaths) {
                videoAdapter = new VideoAdapter(LocalVideo.this, videoPaths);

                videoRecycler.setAdapter(videoAdapter);

                if (videoPaths.size() > 0) {
                    errorLayout.setVisibility(View.GONE);
                    videoRecycler.setVisibility(View.VISIBLE);
                    showActiveAd();
                }
            }
        }).execute();
    }

    /**
     * Reveals the ad holder if the layout has one and requests the banner, once.
     */
    public void showActiveAd() {
        if (!activeAdShown) {
            activeAdShown = true;
            View adHolder = findViewById(R.id.ad_holder);
            if (adHolder != null)
                adHolder.setVisibility(View.VISIBLE);

            showBanner("local_video_activity");
        }
    }

    public void hideActiveAd() {
        View adHolder = findViewById(R.id.ad_holder);
        if (adHolder != null)
            adHolder.setVisibility(View.GONE);
    }

    public static class VideoLoaderTask extends AsyncTask<Void, Void, List<String>> {
        public OnVideosLoadedListener listener;
        public Context context;

        public VideoLoaderTask(Context context, OnVideosLoadedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Runs on a background thread; only non-null DATA paths are returned, ordered by
         * DATE_ADDED descending, and a null cursor gives an empty list.
         */
        @Override
        public final List<String> doInBackground(Void... voids) {
            List<String> videoPaths = new ArrayList<>();
            String[] projection = {MediaStore.Video.Media.DATA};
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    MediaStore.Video.Media.DATA + " IS NOT NULL",
                    null,
                    MediaStore.Video.Media.DATE_ADDED + " DESC"
            );

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The column index is looked up per row even though the projection holds only
                    // DATA.
                    String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    videoPaths.add(videoPath);
                }
                // Closing the cursor frees the query; it happens only after every row was read.
                cursor.close();
            }

            return videoPaths;
        }

        @Override
        public final void onPostExecute(List<String> videoPaths) {
            if (listener != null) {
                listener.onVideosLoaded(videoPaths);
            }
        }

        public interface OnVideosLoadedListener {
            void onVideosLoaded(List<String> videoPaths);
        }
    }

    /**
     * Click on the progress area of LocalVideo: opens DownloadingVid. The switch runs through
     * ShowAppAd; ListenerDispatcher type 5 then navigates on the UI thread once the ad step has
     * answered.
     */
    static class ProgressClickListener implements View.OnClickListener {
        public final LocalVideo owner;

        public ProgressClickListener(LocalVideo owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            ClassAppDownloader.getInstance().ShowAppAd(owner, "local_video_activity_progress_button", new ListenerDispatcher(this, 5));
        }
    }

    /**
     * Click on the downloaded tab of LocalVideo: opens DownloadedVid. The switch runs through
     * ShowAppAd; ListenerDispatcher type 6 then navigates on the UI thread once the ad step has
     * answered.
     */
    static class DownloadedTabClickListener implements View.OnClickListener {
        public final LocalVideo owner;

        public DownloadedTabClickListener(LocalVideo owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            ClassAppDownloader.getInstance().ShowAppAd(owner, "local_video_activity_downloaded_button", new ListenerDispatcher(this, 6));
        }
    }


}
