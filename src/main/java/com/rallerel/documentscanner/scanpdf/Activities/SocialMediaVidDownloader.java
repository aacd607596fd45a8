/*
 * Lets the user paste or receive a video link, checks it, and hands the resulting download options
 * to an ad shown through ClassAppDownloader. The "type" and "_url" extras read in onCreate choose
 * which platform controls appear and prefill the field; clicks then go either to onClick for the
 * download icon, paste and sponsor controls, or to listeners made in onCreate. A valid link is
 * checked online by Utils.checkItsVideoLink, whose callback reshapes the returned options, stores
 * them in WebDataView.linksByPage under the trimmed link, and passes them through StatusDispatcher
 * to ShowAppAd.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listeners.AdStatusListener;

import com.google.android.material.textfield.TextInputEditText;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.Interfaces.Videos_API;
import com.rallerel.documentscanner.scanpdf.Models.Video_Link_Model;
import com.rallerel.documentscanner.scanpdf.R;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SocialMediaVidDownloader extends AdBaseForActivity implements View.OnClickListener {

    public ImageView backButton, downloadButton, sponsorImage;
    /**
     * All three start empty; url stays empty unless a "_url" extra is present, and videoUrl holds
     * the trimmed field text of the last download attempt, used as the key in
     * WebDataView.linksByPage.
     */
    public String socialType = "", url = "", videoUrl = "";
    public TextView socialMediaNameText;
    public TextInputEditText linkInput;
    public RelativeLayout pasteLayout, downloadLayout, howToLayout, processUrlLayout;
    public LinearLayout sponsorLayout;
    public ClipboardManager clipboardManager;
    public TextView errorText;


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 8845 lead to Utils.showRateUsD; any other result goes no
        // further than the superclass.
        if (requestCode == 8845) {
            Utils.showRateUsD(this, false);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so pressing back, or the back arrow that routes
        // here, leaves the screen only through whatever the AdStatusListener with code 0 does.
        Utils.hideOnSKeyboard(SocialMediaVidDownloader.this);
        //Ads
        ClassAppDownloader.getInstance().ShowAppAd(SocialMediaVidDownloader.this, "past_link_backpressed", new AdStatusListener(this, 0));

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.downloadImg) {
            // The download icon, visible only for "All" or an unrecognised type, goes to an ad
            // with an AdStatusListener code of 1 instead of running the link check.
            ClassAppDownloader.getInstance().ShowAppAd(SocialMediaVidDownloader.this, "past_link_downloaded_videos", new AdStatusListener(this, 1));
        } else if (v.getId() == R.id.paste) {
            // Nothing happens when the clipboard is unavailable or empty; only the first item of
            // the primary clip is used.
            if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
                if (clipboardManager.getPrimaryClip() != null && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                    ClipData.Item clipData = clipboardManager.getPrimaryClip().getItemAt(0);
                    if (clipData != null) {
                        // coerceToText turns a non-text item, such as a URI or an intent, into
                        // text, so the field always receives a string.
                        String text = clipData.coerceToText(SocialMediaVidDownloader.this).toString();
                        linkInput.setText(text);
                        // Focus moves to the field so the pasted link can be edited straight away.
                        linkInput.requestFocus();
                    }
                }
            }

        } else if (v.getId() == R.id.sponsor) {
            if (socialType.equalsIgnoreCase("Instagram")) {
                try {
                    // getLaunchIntentForPackage gives null when the app is missing, and
                    // startActivity then throws, so the catch falls back to the lite app and,
                    // failing that, to a toast.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                    startActivity(launchIntent);
                } catch (Exception e) {
                    try {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.lite");
                        startActivity(launchIntent);
                    } catch (Exception ef) {
                        Utils.showCustToastMsg("Instagram App is not installed", SocialMediaVidDownloader.this, false);
                    }
                }

            } else if (socialType.equalsIgnoreCase("Facebook")) {
                try {
                    // Same fallback as Instagram: main app first, then the lite app, then a toast.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
                    startActivity(launchIntent);
                } catch (Exception e) {
                    try {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.facebook.lite");
                        startActivity(launchIntent);
                    } catch (Exception ef) {
                        Utils.showCustToastMsg("Facebook App is not installed", SocialMediaVidDownloader.this, false);
                    }
                }
            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_media_vid_downloader);
        getWindow().setStatusBarColor(Color.parseColor("#1f1f29"));
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));

        backButton = findViewById(R.id.back);

        linkInput = findViewById(R.id.linkSpace);
        pasteLayout = findViewById(R.id.paste);
        downloadLayout = findViewById(R.id.downloadRl);
        downloadButton = findViewById(R.id.downloadImg);
        sponsorLayout = findViewById(R.id.sponsor);
        socialMediaNameText = findViewById(R.id.socialMediaName);
        sponsorImage = findViewById(R.id.sponsorImg);
        howToLayout = findViewById(R.id.howTo);
        errorText = findViewById(R.id.error);
        processUrlLayout = findViewById(R.id.processUrl);

        downloadButton.setOnClickListener(this);
        sponsorLayout.setOnClickListener(this);
        pasteLayout.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            socialType = bundle.getString("type");
            // The null check keeps url empty when no "_url" extra is given, so the isEmpty test
            // below never sees a null value.
            if (bundle.getString("_url") != null) {
                url = bundle.getString("_url");
            }


            if (!url.isEmpty()) {
                linkInput.setText(url);
                // The cursor goes to the start so the beginning of a long prefilled link stays in
                // view.
                linkInput.setSelection(0);
                downloadLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.down_btn_anim));
            }
        }
        // The four named platforms show the how-to link and a sponsor tile with their logo and
        // hide the download icon; "All" and any other value show the generic " URL " title with
        // the download icon instead.
        if (socialType.equalsIgnoreCase("Instagram")) {
            howToLayout.setVisibility(View.VISIBLE);

            socialMediaNameText.setText("Instagram");
            sponsorLayout.setVisibility(View.VISIBLE);
            sponsorImage.setImageResource(R.drawable.instagram);
            downloadButton.setVisibility(View.GONE);
        } else if (socialType.equalsIgnoreCase("Facebook")) {
            howToLayout.setVisibility(View.VISIBLE);

            socialMediaNameText.setText("Facebook");
            sponsorLayout.setVisibility(View.VISIBLE);
            sponsorImage.setImageResource(R.drawable.facebook);
            downloadButton.setVisibility(View.GONE);
        } else if (socialType.equalsIgnoreCase("TikTok")) {
            howToLayout.setVisibility(View.VISIBLE);
            socialMediaNameText.setText("TikTok");
            sponsorLayout.setVisibility(View.VISIBLE);
            sponsorImage.setImageResource(R.drawable.tiktok);
            downloadButton.setVisibility(View.GONE);
        } else if (socialType.equalsIgnoreCase("Twitter")) {
            howToLayout.setVisibility(View.VISIBLE);

            sponsorLayout.setVisibility(View.VISIBLE);
            sponsorImage.setImageResource(R.drawable.twet);
            socialMediaNameText.setText("Twitter");
            downloadButton.setVisibility(View.GONE);
        } else if (socialType.equalsIgnoreCase("All")) {
            howToLayout.setVisibility(View.GONE);
            socialMediaNameText.setText(" URL ");
            sponsorLayout.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
        } else {
            howToLayout.setVisibility(View.GONE);
            socialMediaNameText.setText(" URL ");
            sponsorLayout.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
        }

        // Fetched after the click listeners are set; the paste handler checks it for null before
        // use.
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        howToLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide screen receives the same type, which selects its pictures and heading.
                Intent i = new Intent(SocialMediaVidDownloader.this, SocialGuide.class);
                i.putExtra("type", socialType);
                startActivity(i);
            }
        });

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linkInput.getText() != null) {
                    // Trimming means a link pasted with spaces or a line break is checked and
                    // stored without them.
                    videoUrl = linkInput.getText().toString().trim();
                    // Checks run in order and stop at the first failure: empty text, then an
                    // invalid URL, then a non-video or otherwise unsupported link, and only then
                    // the network check.
                    Utils.hideOnSKeyboard(SocialMediaVidDownloader.this);


                    //Click Validations
                    if (videoUrl.isEmpty()) {
                        Utils.showCustToastMsg("Paste link to download video", SocialMediaVidDownloader.this, true);
                    } else if (!Utils.IsThatValidUrl(videoUrl)) {
                        Utils.showCustToastMsg("Please Enter valid URL", SocialMediaVidDownloader.this, true);
                    } else if (Utils.IsThatNonVideoURL(videoUrl) || Utils.hasNoValidUrl(videoUrl)) {
                        // Unsupported link: tell the user in a dialog
                        Dialog dialog = new Dialog(SocialMediaVidDownloader.this);
                        // The dialog draws its own layout without a title bar on a transparent
                        // window, and can be closed by the gotIt text, a tap outside or back.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.youtube_video_notsupport);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                        ((TextView) dialog.findViewById(R.id.gotIt)).setOnClickListener(view -> dialog.dismiss());
                        dialog.show();
                        // The width is set after show, so the shown dialog window spans the screen
                        // width instead of keeping its default size.
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        //Internet check
                        if (Utils.isNetAvailable(SocialMediaVidDownloader.this)) {

                            // The progress layout shows and any earlier error hides before the
                            // request; the callback hides the progress again.
                            processUrlLayout.setVisibility(View.VISIBLE);
                            errorText.setVisibility(View.GONE);

                            // Inside this callback, this is the LinkCheckCallback, which
                            // StatusDispatcher receives along with the option list and the status.
                            Utils.checkItsVideoLink(SocialMediaVidDownloader.this, videoUrl, "", "from_paste", new LinkCheckCallback(SocialMediaVidDownloader.this) {
                                @Override
                                public void onThatParseResponse(int status, Video_Link_Model model, ArrayList<Video_Link_Model.VideoUrlLinks> mainList, String vTitle) {
                                    // Status 0 only shows the error; 1 carries a parsed model
                                    // whose options are filtered; 2 carries a ready list; any
                                    // other status only hides the progress.
                                    if (status == 0) {
                                        errorText.setVisibility(View.VISIBLE);

                                    } else if (status == 1) {

                                        if (model != null) {
                                            // Options are deduplicated by height: each option with
                                            // height 0 is kept, and of several options with the
                                            // same non-zero height only the first is kept. Each
                                            // kept option is inserted at index 0, so newList ends
                                            // up in reverse order.
                                            List<Video_Link_Model.VideoUrlLinks> model_list = model.getLinksLists();
                                            ArrayList<Integer> links = new ArrayList<>();
                                            CopyOnWriteArrayList<Video_Link_Model.VideoUrlLinks> newList = new CopyOnWriteArrayList<>();
                                            if (model_list != null && model_list.size() > 0) {
                                                // Example: heights 360, 0, 720, 360 give links [360,
                                                // 720] and newList with heights 720, 0, 360; the
                                                // second 360 is dropped.
                                                for (int i = 0; i < model_list.size(); i++) {
                                                    if (model_list.get(i).getVideo_link_height_int() == 0) {
                                                        newList.add(0,model_list.get(i));
                                                    } else {
                                                        if (!links.contains(model_list.get(i).getVideo_link_height_int())) {
                                                            links.add(model_list.get(i).getVideo_link_height_int());
                                                            newList.add(0,model_list.get(i));
                                                        }
                                                    }
                                                }


                                                // Filtering can leave nothing only if the model list
                                                // was empty, which shows the error instead of the
                                                // quality screen.
                                                if (newList.size() > 0) {
                                                    // Stored under the trimmed link before the ad, so
                                                    // the entry exists even if the quality screen never opens.
                                                    WebDataView.linksByPage.put(videoUrl, newList);//Globally store these option
                                                    //Ads
                                                    // Status 1 passes the filtered list on to the quality screen.
                                                    ClassAppDownloader.getInstance().ShowAppAd(SocialMediaVidDownloader.this, "past_link_download_button", new StatusDispatcher(this, newList, 1));
                                                } else {
                                                    errorText.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                errorText.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            errorText.setVisibility(View.VISIBLE);
                                        }
                                    } else if (status == 2) {

                                        if (mainList != null && mainList.size() > 0) {
                                            // The list is copied into a CopyOnWriteArrayList for
                                            // the shared map, the same list type status 1 stores.
                                            CopyOnWriteArrayList<Video_Link_Model.VideoUrlLinks> newList = new CopyOnWriteArrayList<>(mainList);
                                            // Status 2 stores a copy, but the quality screen is
                                            // opened with the original mainList.
                                            WebDataView.linksByPage.put(videoUrl, newList);
                                            //Ads
                                            ClassAppDownloader.getInstance().ShowAppAd(SocialMediaVidDownloader.this, "past_link_download_button", new StatusDispatcher(this, mainList, 2));
                                        } else {
                                            errorText.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // The progress layout is hidden after every status, but not
                                    // once the screen is finishing.
                                    if (!isFinishing()) {
                                        processUrlLayout.setVisibility(View.GONE);
                                    }

                                }
                            });

                        } else {//No Internet
                            // Without a connection no request is made and the progress layout is
                            // never shown.
                            Utils.showCustToastMsg("No Internet", SocialMediaVidDownloader.this, true);
                        }
                    }
                }
            }
        });

        //Ads
        showBanner("past_link_activity");
    }

    @Override
    public final void onDestroy() {
        // The banner shown by showBanner in onCreate is released before super.onDestroy, and
        // Utils.cancelRetroCall runs last, after the activity is torn down.
        destActAdBanner();
        super.onDestroy();
        Utils.cancelRetroCall();
    }

    /**
     * The link-check callback of SocialMediaVidDownloader; StatusDispatcher and UiActionTask reach the
     * screen through activity once the ad before the quality screen has finished.
     */
    public abstract static class LinkCheckCallback implements Videos_API {
        /**
         * Set once in the constructor; the callback made in onCreate passes this activity.
         */
        public final SocialMediaVidDownloader activity;

        public LinkCheckCallback(SocialMediaVidDownloader activity) {
            this.activity = activity;
        }
    }
}
