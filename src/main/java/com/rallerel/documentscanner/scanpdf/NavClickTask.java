/*
 * Opens one app screen from the main activity, chosen by index. Indexes 0, 2, 4, 5 and 7 start
 * SocialMediaVidDownloader with different "type" extras, 3 and 8 start WebDataView in web mode
 * with fixed addresses, and 6 starts the status screen. Index 1 opens LocalVideo with a slide
 * animation, and any other index opens DownloadedVid through a click listener's activity. Each run
 * starts exactly one activity.
 */
package com.rallerel.documentscanner.scanpdf;

import android.content.Context;
import android.content.Intent;

import com.rallerel.documentscanner.scanpdf.Activities.DownloadedVid;
import com.rallerel.documentscanner.scanpdf.Activities.LocalVideo;
import com.rallerel.documentscanner.scanpdf.Activities.SocialMediaVidDownloader;
import com.rallerel.documentscanner.scanpdf.Activities.WebDataView;
import com.rallerel.documentscanner.scanpdf.whatsappdata.StatusForWaWabActivity;

import java.util.Objects;

public final class NavClickTask implements Runnable {
    /**
     * Fixed at construction; it picks the destination in run.
     */
    public final int index;
    public final Object target;

    /**
     * For indexes 0 to 8, target must be a MainActivity. For any other index it must be
     * a MainActivity.DownloadsClickListener, or the cast in run fails.
     */
    public NavClickTask(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.index) {
            // Index 0 asks the downloader screen for all sources through the "All" type.
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                // requireNonNull makes a null target fail here with a NullPointerException, before
                // any Intent is built.
                Objects.requireNonNull(mainActivity);
                Intent all_intent = new Intent(mainActivity, SocialMediaVidDownloader.class);
                all_intent.putExtra("type", "All");
                mainActivity.startActivity(all_intent);
                break;
            // Indexes 2, 4, 5 and 7 differ from index 0 only in the "type" extra string.
            case 2:
                Context twitter_context = (MainActivity) this.target;
                Objects.requireNonNull(twitter_context);
                Intent twitter_intent = new Intent(twitter_context, SocialMediaVidDownloader.class);
                twitter_intent.putExtra("type", "Twitter");
                twitter_context.startActivity(twitter_intent);
                break;
            case 3:
                Context ninegag_context = (MainActivity) this.target;
                Objects.requireNonNull(ninegag_context);
                // The web view receives "_type" set to "web" and "_webadd" holding a fixed
                // address; index 8 uses the same keys with a different address.
                Intent ninegag_intent = new Intent(ninegag_context, WebDataView.class);
                ninegag_intent.putExtra("_type", "web");
                ninegag_intent.putExtra("_webadd", "https://9gag.com");
                ninegag_context.startActivity(ninegag_intent);
                break;
            case 4:
                Context instagram_context = (MainActivity) this.target;
                Objects.requireNonNull(instagram_context);
                Intent instagram_intent = new Intent(instagram_context, SocialMediaVidDownloader.class);
                instagram_intent.putExtra("type", "Instagram");
                instagram_context.startActivity(instagram_intent);
                break;
            case 5:
                Context tiktok_context = (MainActivity) this.target;
                Objects.requireNonNull(tiktok_context);
                Intent tiktok_intent = new Intent(tiktok_context, SocialMediaVidDownloader.class);
                tiktok_intent.putExtra("type", "TikTok");
                tiktok_context.startActivity(tiktok_intent);
                break;
            case 6:
                Context status_context = (MainActivity) this.target;
                Objects.requireNonNull(status_context);
                // The status screen is started with no extras.
                status_context.startActivity(new Intent(status_context, StatusForWaWabActivity.class));
                break;
            case 7:
                Context facebook_context = (MainActivity) this.target;
                Objects.requireNonNull(facebook_context);
                Intent facebook_intent = new Intent(facebook_context, SocialMediaVidDownloader.class);
                facebook_intent.putExtra("type", "Facebook");
                facebook_context.startActivity(facebook_intent);
                break;
            case 8:
                Context vimeo_context = (MainActivity) this.target;
                Objects.requireNonNull(vimeo_context);
                Intent vimeo_intent = new Intent(vimeo_context, WebDataView.class);
                vimeo_intent.putExtra("_type", "web");
                vimeo_intent.putExtra("_webadd", "https://vimeo.com/watch");
                vimeo_context.startActivity(vimeo_intent);
                break;
            // Index 1 passes "from_" set to "1", and calling overridePendingTransition right after
            // startActivity applies the slide animation to this transition.
            case 1:
                MainActivity mainGalleryActivity = (MainActivity) this.target;
                Objects.requireNonNull(mainGalleryActivity);
                Intent gallery_activity_intent = new Intent(mainGalleryActivity, LocalVideo.class);
                gallery_activity_intent.putExtra("from_", "1");
                mainGalleryActivity.startActivity(gallery_activity_intent);
                mainGalleryActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            // Every index above 8, and any negative index, lands here, and InitAdCallback uses 9;
            // the target's mainActivity field supplies the Context.
            default:
                MainActivity.DownloadsClickListener clickListener = (MainActivity.DownloadsClickListener) this.target;
                clickListener.mainActivity.startActivity(new Intent(clickListener.mainActivity, DownloadedVid.class));
                break;
        }
    }
}
