/*
 * Offers a list of detected video links for one page, lets the user pick one, and downloads it,
 * copies its URL or shares it. onCreate reads the page URL from the intent, copies that page's
 * entries out of WebDataView.linksByPage into videoLinks, and preselects the first one; the
 * "natural" source type also runs a link check through Utils. The adapter and callbacks change
 * selectedIndex, and startDownload later reads it. A download either goes straight to
 * DownloadingVid when the URL already finished, or is submitted to PumpData with headers built
 * from the entry's JSON. Ads are shown before leaving the screen or opening the progress screen.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ActionRunnable;
import app.listeners.ClickActionListener;
import app.listeners.LinkVideoQtyCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.gun0912.tedpermission.PermissionListener;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInfo;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataListener;
import com.rallerel.documentscanner.scanpdf.Managers.PumpData;
import com.rallerel.documentscanner.scanpdf.Models.Video_Link_Model;
import com.rallerel.documentscanner.scanpdf.R;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;

import org.json.JSONObject;

public class LinkVideoQty extends AdBaseForActivity {
    public PermissionListener permissionListener;

    public boolean shouldGoSettings = false;
    /**
     * Filled from the "d_title" extra and shown as the title; also passed to the link check.
     */
    public String videoTitle = "";
    /**
     * Key into WebDataView.linksByPage; if no entry exists for it, the list starts empty.
     */
    public String videoPageUrl = "";
    /**
     * Set in onCreate when any detected link URL contains "fbcdn.net"; it is never reset to false.
     */
    public boolean hasFbcdnLink = false;
    public String selectedFileName = "";
    /**
     * Position in videoLinks of the chosen quality, or -1 when nothing is chosen; copy and share
     * check for -1 before indexing.
     */
    public int selectedIndex = -1;
    public ImageView mainImage;
    public TextView lengthText;
    public TextView titleText;
    public RecyclerView qualityRecycler;
    /**
     * List shared with videoQtyAdapter, so items added here show after notifyDataSetChanged.
     */
    public ArrayList<Video_Link_Model.VideoUrlLinks> videoLinks = new ArrayList<>();
    /**
     * Target name inside the external cache dir; a fresh name is made when this is empty or the
     * dash-only value.
     */
    public String fileName;
    public String sourceType = "";
    public LinearLayout downloadLayout;
    public ImageView backButton;
    public RelativeLayout loadingLayout;
    /**
     * One-shot latch for loadVidThumb; it is never cleared, so only the first thumbnail request
     * per activity runs.
     */
    public boolean thumbLoading = false;
    public boolean thumbLoaded = false;
    /**
     * Guards opening DownloadingVid so it happens once per startDownload, even though progress
     * fires many times.
     */
    public boolean downloadStarted = false;
    public LinearLayout shareLayout;
    public LinearLayout copyLayout;
    public boolean hasSelection = false;
    /**
     * Set once the preview has its length; while set, a server answer for an fbcdn page is skipped
     * once.
     */
    public boolean lengthShown = false;
    public VideoQtyAdapter videoQtyAdapter;
    public LinearLayout errorLayout;
    public TextView errorText;

    /**
     * Returns early when finishing so no UI work is posted to a dying activity; note the arguments
     * reach ActionRunnable in the order duration, fileName, bitmap, imageUrl.
     */
    public void LoadVidImgAndVidSize(String duration, String imageUrl, String fileName, Bitmap bitmap) {
        if (isFinishing()) return;
        runOnUiThread(new ActionRunnable(this, duration, fileName, bitmap, imageUrl));
    }

    /**
     * Ends the loading phase: the spinner is always hidden, and the error layout is shown exactly
     * when videoLinks is empty; a null list leaves the error layout as it was.
     */
    public final void updateEmptyState() {
        if (isFinishing()) return;
        if (this.loadingLayout == null) return;

        this.loadingLayout.setVisibility(View.GONE);
        if (this.videoLinks != null) {
            if (this.videoLinks.size() == 0) {
                this.errorLayout.setVisibility(View.VISIBLE);
            } else {
                this.errorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs only when the selected entry lies within the list and has a non-empty URL; otherwise
     * it does nothing silently.
     */
    public final void startDownload() {
        if (this.selectedIndex >= 0 && this.selectedIndex < this.videoLinks.size() &&
                this.videoLinks.get(this.selectedIndex).getVideo_link_url_str() != null &&
                !this.videoLinks.get(this.selectedIndex).getVideo_link_url_str().isEmpty()) {
            // Reset so the first progress callback of this new request can open the progress
            // screen again.
            this.downloadStarted = false;
            // Fallback name is "Video-" plus the current millis and the entry's extension, e.g.
            // "Video-<millis>.mp4" for extension "mp4".
            if (this.fileName == null || this.fileName.isEmpty() || this.fileName.equalsIgnoreCase("- - - - - - - - - -"))
                this.fileName = "Video-" + System.currentTimeMillis() + "." + this.videoLinks.get(this.selectedIndex).getVideo_link_extension_str();

            DownloadDataInfo downHasSucceedByUrl = PumpData.hasDownSucceedByUrl(this.videoLinks.get(this.selectedIndex).getVideo_link_url_str());
            // A finished record for the same URL skips re-downloading and just opens the progress
            // list, once.
            if (downHasSucceedByUrl != null && downHasSucceedByUrl.isFinished()) {
                if (!this.downloadStarted) {
                    this.downloadStarted = true;
                    Intent intent = new Intent(this, DownloadingVid.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                return;
            }
            Request.Builder builder = new Request.Builder();
            // Optional JSON object of request headers, e.g. {"Referer":"x","Cookie":""} adds only
            // Referer, because empty keys and values are skipped.
            String headersJson = this.videoLinks.get(this.selectedIndex).getVideoHeadersStr();
            if (headersJson != null && !headersJson.isEmpty()) {
                try {
                    JSONObject jSONObject = new JSONObject(headersJson);
                    Iterator<String> keys = jSONObject.keys();
                    while (keys.hasNext()) {
                        String next = keys.next();
                        if (next != null && !next.isEmpty()) {
                            String optString = jSONObject.optString(next);
                            if (!optString.isEmpty()) {
                                // Removing first makes each JSON key replace any earlier header of
                                // that name instead of adding a duplicate.
                                builder.removeHeader(next);
                                builder.addHeader(next, optString);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // File lands in the app's external cache dir under fileName; the shared
            // downloadExecutor runs the task, with two threads and retry settings applied before
            // submit.
            PumpData.newRequest(this.videoLinks.get(this.selectedIndex).getVideo_link_url_str(), new File(getExternalCacheDir(), this.fileName).getPath()).setRequestBuilder(builder).setDownTaskExecutor(ClassAppDownloader.getInstance().downloadExecutor).listener(new DownloadProgressListener(this) {

                @Override
                public void onProgress(int progress) {
                    super.onProgress(progress);
                    // The first progress event shows the interstitial, whose completion callback
                    // opens DownloadingVid; later events see the flag set and do nothing.
                    if (!LinkVideoQty.this.downloadStarted) {
                        LinkVideoQty.this.downloadStarted = true;
                        ClassAppDownloader.getInstance().ShowAppAd(LinkVideoQty.this, "video_resolution_download_button", new ListenerDispatcher(this, 4));
                    }
                }

                @Override
                public void onFailed(DownloadDataInfo downloadDataInfo) {
                    super.onFailed(downloadDataInfo);
                }

                @Override
                public void onSuccess(DownloadDataInfo downloadDataInfo) {
                    super.onSuccess(downloadDataInfo);
                }
            }).threadNum(2).setRetry(2, 1000).submit();
        }
    }

    /**
     * Shows the placeholder until the image arrives; the 400x400 override and RGB_565 format keep
     * the decoded bitmap small.
     */
    public void loadVidThumb(String imageUrl) {
        if (isFinishing()) {
            return;
        }
        if (this.thumbLoading) {
            return;
        }
        this.thumbLoading = true;
        Glide.with(this).load(imageUrl).placeholder(R.drawable.video_placeholder).apply(new RequestOptions().dontAnimate().fitCenter().override(400, 400).format(DecodeFormat.PREFER_RGB_565)).listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                LinkVideoQty.this.thumbLoaded = false;
                // Returning false lets Glide still handle the result itself, so the listener only
                // records whether a thumbnail arrived.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                LinkVideoQty.this.thumbLoaded = true;
                return false;
            }
        }).into(this.mainImage);
    }

    @Override
    public void onBackPressed() {
        Utils.hideOnSKeyboard(this);
        // Leaving goes through an ad; LinkVideoQtyCallback runs once the ad flow completes.
        ClassAppDownloader.getInstance().ShowAppAd(this, "video_resolution_backpressed", new LinkVideoQtyCallback(this));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_link_video_qty);
        getWindow().setStatusBarColor(Color.parseColor("#1f1f29"));
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        PreferenceManager.getDefaultSharedPreferences(ClassAppDownloader.getInstance());
        this.mainImage = findViewById(R.id.mainVideoImg);
        this.lengthText = findViewById(R.id.videoLength);
        this.titleText = findViewById(R.id.videoTitle);
        this.qualityRecycler = findViewById(R.id.qualityRv);
        this.backButton = findViewById(R.id.back);
        this.loadingLayout = findViewById(R.id.loadingFormate);
        this.downloadLayout = findViewById(R.id.linDownload);
        this.shareLayout = findViewById(R.id.linShare);
        this.copyLayout = findViewById(R.id.linCopy);
        this.errorLayout = findViewById(R.id.errorRl);
        this.errorText = findViewById(R.id.txtError);
        // The spinner shows until updateEmptyState runs, either right away or after the link check
        // answers.
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.lengthText.setVisibility(View.GONE);
        this.errorText.setText("You can't download some private videos as per their content policy, or you need to log in to download.");
        this.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LinkVideoQty.this.onBackPressed();
            }
        });
        this.qualityRecycler.setHasFixedSize(true);
        // Adapter and activity share the same videoLinks instance, so the adapter must be built
        // before items are added below.
        this.videoQtyAdapter = new VideoQtyAdapter(this, this.videoLinks);
        this.qualityRecycler.setLayoutManager(new CustomRLayoutManager(this, 3));
        this.qualityRecycler.setItemAnimator(new DefaultItemAnimator());
        this.qualityRecycler.setAdapter(this.videoQtyAdapter);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.videoTitle = extras.getString("d_title");
            this.videoPageUrl = extras.getString("d_url");
            this.sourceType = extras.getString("type_");
            this.titleText.setText(this.videoTitle);
            if (this.videoLinks == null) {
                this.videoLinks = new ArrayList<>();
            }
            CopyOnWriteArrayList<Video_Link_Model.VideoUrlLinks> copyOnWriteArrayList = (CopyOnWriteArrayList<Video_Link_Model.VideoUrlLinks>) WebDataView.linksByPage.get(this.videoPageUrl);
            if (copyOnWriteArrayList != null) {
                // Only the first entry is marked selected and selectedIndex becomes 0; every other
                // entry is cleared so stale flags from an earlier visit don't show.
                this.hasSelection = false;
                for (int i = 0; i < copyOnWriteArrayList.size(); i++) {
                    if (copyOnWriteArrayList.get(i).getVideo_link_url_str().contains("fbcdn.net")) {
                        this.hasFbcdnLink = true;
                    }
                    if (i == 0) {
                        this.hasSelection = true;
                        this.selectedIndex = 0;
                        copyOnWriteArrayList.get(i).setIs_video_selected_bool(true);
                    } else {
                        copyOnWriteArrayList.get(i).setIs_video_selected_bool(false);
                    }
                    if (copyOnWriteArrayList.get(i).getVideo_link_image_str() != null && !copyOnWriteArrayList.get(i).getVideo_link_image_str().isEmpty()) {
                        // Called for every entry with an image, but thumbLoading makes only the
                        // first such entry's image load.
                        loadVidThumb(copyOnWriteArrayList.get(i).getVideo_link_image_str());
                    }
                    this.videoLinks.add(copyOnWriteArrayList.get(i));
                }
                this.videoQtyAdapter.notifyDataSetChanged();
            }
        } else {
            // With no extras there is no page to show, so the back flow runs at once; sourceType
            // stays "" and the check below takes the plain path.
            onBackPressed();
        }
        this.videoQtyAdapter.setOnItemClickListener(new LinkVideoQtyCallback(this));
        // Used by code elsewhere once storage permission is granted; startDownload is posted to
        // the UI thread and skipped if the activity is finishing.
        permissionListener = new StoragePermissionListener(this) {

            @Override
            public void onPermissionGranted() {

                if (!isFinishing()) {
                    runOnUiThread(new ActivityNavigationTask(this, 4));
                }

            }

            @Override
            public void onPermissionDenied(List<String> list) {
            }
        };
        // For "natural" pages the link check reports back through LinkVideoQtyCallback instead of
        // ending the loading state here.
        if (this.sourceType.equalsIgnoreCase("natural")) {
            Utils.checkItsVideoLink(this, this.videoPageUrl, this.videoTitle, "auto_detect", new LinkVideoQtyCallback(this));
        } else {
            updateEmptyState();
        }
        this.downloadLayout.setOnClickListener(new ClickActionListener(this, 0));
        this.copyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (LinkVideoQty.this.selectedIndex == -1) {
                    Utils.showCustToastMsg("Please select Video to copy", LinkVideoQty.this, true);
                    return;
                }
                // Reads the URL of the selected entry; a null URL ends the click without feedback.
                String video_link_url_str = LinkVideoQty.this.videoLinks.get(LinkVideoQty.this.selectedIndex).getVideo_link_url_str();
                if (video_link_url_str == null) {
                    return;
                }
                try {
                    ((ClipboardManager) LinkVideoQty.this.getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", video_link_url_str));
                    Utils.showCustToastMsg(LinkVideoQty.this.getResources().getString(R.string.url_copied), LinkVideoQty.this, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (LinkVideoQty.this.selectedIndex == -1) {
                    Utils.showCustToastMsg("Please select Video to share", LinkVideoQty.this, true);
                    return;
                }
                String video_link_url_str = LinkVideoQty.this.videoLinks.get(LinkVideoQty.this.selectedIndex).getVideo_link_url_str();
                if (video_link_url_str == null) {
                    return;
                }
                // Plain-text SEND intent carrying only the URL, shown in a system chooser;
                // failures to start it are only logged.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                intent.putExtra("android.intent.extra.TEXT", video_link_url_str);
                intent.setType("text/plain");
                try {
                    LinkVideoQty.this.startActivity(Intent.createChooser(intent, LinkVideoQty.this.getResources().getString(R.string.share_url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        showBanner("video_resolution_activity");

    }

    @Override
    public final void onDestroy() {
        // The banner is torn down before super.onDestroy, and any pending request started through
        // Utils is cancelled afterwards.
        destActAdBanner();
        super.onDestroy();
        Utils.cancelRetroCall();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any item other than the home id goes to the default handling; the home id takes the same
        // ad-gated back flow as the back key.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    /**
     * Grid manager whose layout pass catches and logs exceptions from the superclass, so a failed
     * layout is skipped instead of crashing the screen.
     */
    public static class CustomRLayoutManager extends GridLayoutManager {

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public CustomRLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }
    }

    /**
     * The storage-permission listener of LinkVideoQty; ActivityNavigationTask case 4 starts the
     * download on owner once permission is granted.
     */
    public abstract static class StoragePermissionListener implements PermissionListener {
        public final LinkVideoQty owner;

        public StoragePermissionListener(LinkVideoQty owner) {
            this.owner = owner;
        }
    }

    /**
     * The download listener of LinkVideoQty; ListenerDispatcher case 4 and ActivityNavigationTask case
     * 5 open the progress screen from owner once the ad after the first progress has finished.
     */
    public static class DownloadProgressListener extends DownloadDataListener {
        public final LinkVideoQty owner;

        public DownloadProgressListener(LinkVideoQty owner) {
            super(owner);
            this.owner = owner;
        }
    }
}
