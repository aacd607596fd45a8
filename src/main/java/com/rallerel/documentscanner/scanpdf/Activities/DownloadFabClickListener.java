/*
 * Handles the browser's download button in one of two ways, chosen by the button's tag. One way
 * builds a local help dialog whose buttons only dismiss it or open feedback. The other checks the
 * network, pauses the page and passes the current tab title into an ad call, whose callback
 * continues the download.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.R;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;

/**
 * The browser's download button: with no video on the page (tag "2") it shows the "video not found"
 * dialog, else after the ad StatusDispatcher type 3 opens the quality screen for owner's page.
 */
public final class DownloadFabClickListener implements View.OnClickListener {
    public final WebDataView owner;

    public DownloadFabClickListener(WebDataView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        // The tag must be set before any click, since toString is called on it; the comparison
        // ignores case.
        if (owner.downloadFab.getTag().toString().equalsIgnoreCase("2")) {

            final Dialog dialog3 = new Dialog(owner);
            dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog3.setContentView(R.layout.video_not_found);
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            dialog3.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog3.setCanceledOnTouchOutside(true);
            dialog3.setCancelable(true);
            TextView submitBtn = dialog3.findViewById(R.id.txtSubMit);
            TextView simpleDownloader = dialog3.findViewById(R.id.reportTxt);

            RelativeLayout mainLayout = dialog3.findViewById(R.id.mainNoView);
            RelativeLayout twitLayout = dialog3.findViewById(R.id.realtiveTwitter);
            TextView twitterDown = dialog3.findViewById(R.id.txtSubMitTwitter);



            // The page host decides which of the two panels in the dialog is shown; one is made
            // visible and the other gone.
            String curHost = Utils.getCurHost(owner.currentPageUrl);

            if (curHost.equalsIgnoreCase("twitter.com") || curHost.equalsIgnoreCase("mobile.twitter.com")) {
                twitLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
            } else {
                twitLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
            }

            // Both the main panel's button and the Twitter panel's button do nothing but close the
            // dialog.
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog3.dismiss();
                }
            });
            twitterDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog3.dismiss();
                }
            });

            // The report button closes the dialog first and then opens the feedback screen with
            // the page URL under "page_url".
            simpleDownloader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog3.dismiss();

                    Intent intent = new Intent(owner, FeedBack.class);
                    intent.putExtra("page_url", owner.currentPageUrl);

                    owner.startActivity(intent);

                }
            });

            dialog3.show();


        } else {
            // The title stays empty when there is no current tab, so StatusDispatcher gets an
            // empty string rather than a missing tab.
            String title = "";
            if (owner.currentTab() != null) {
                title = owner.currentTab().title;
            }
            if (Utils.isNetAvailable(owner)) {
                // The page's WebView is asked to pause its processing while the ad is on screen.
                if (owner.currentWebView() != null) {
                    owner.currentWebView().onPause();
                }
                // "dashboard_download_button" names the ad placement; the StatusDispatcher of type
                // 3 is the callback run after the ad.
                ClassAppDownloader.getInstance().ShowAppAd(owner, "dashboard_download_button",
                        new StatusDispatcher(this, title, 3));

            } else {
                // Without a connection nothing is paused, and only a toast is shown.
                Utils.showCustToastMsg("No Internet Connection", owner, false);
            }

        }
    }
}
