/*
 * Shows a privacy screen whose fastDownload button leads on to MainActivity, sometimes after an
 * interstitial ad. Intent extras give the ad unit, a check type and a URL that is passed on to
 * MainActivity. With no ad unit, the click navigates at once. Otherwise it shows a blocking
 * loading dialog, starts an ad load whose callbacks only store the result in fields, and posts a
 * PrivacyAdTask holding this activity. InterstitialShowCallback later updates shared counters,
 * removes the dialog and calls closeClass once the ad closes or fails to show.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.MainActivity;
import com.rallerel.documentscanner.scanpdf.R;
import app.listeners.NavigationClickListener;

public class PrivacyActivity extends AdBaseForActivity {
    public long adRequestStartTime = 0;
    public SharedPreferences prefs;
    public PrivacyAdTask delayedAdCheck;
    public InterstitialAd interstitialAd;
    public boolean isAdShowing = false;
    public Handler handler;
    public boolean adLoadFailed = false;
    public String adUnitId = "";
    public Dialog loadingDialog;
    public String targetUrl = "";
    /**
     * Defaults to NO_CHECK_TYPE (0). Only the value 1 changes behaviour, in
     * InterstitialShowCallback.onAdShowedFullScreenContent.
     */
    public int checkType = NO_CHECK_TYPE;
    public static final int NO_CHECK_TYPE = 0x00;

    @Override
    public final void onCreate(Bundle bn) {
        super.onCreate(bn);
        getWindow().setStatusBarColor(Color.parseColor("#1f1f29"));

        getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        setContentView(R.layout.activity_privacy);
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            adUnitId = intentExtras.getString("AD_UNIT_ID", "");
            checkType = intentExtras.getInt("CHECK_TYPE", NO_CHECK_TYPE);
            // Unlike the other two reads, this one has no default, so a missing "_url" extra makes
            // targetUrl null, and closeClass forwards that null.
            targetUrl = intentExtras.getString("_url");
        }
        handler = new Handler();
        prefs = PreferenceManager.getDefaultSharedPreferences(ClassAppDownloader.getInstance());
        LinearLayout fastDownload = findViewById(R.id.fastDownload);
        fastDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty ad unit, either the default or from an empty or missing AD_UNIT_ID
                // extra, skips all ad handling.
                if (adUnitId.isEmpty()) {
                    closeClass();
                } else {
                    adRequestStartTime = System.currentTimeMillis();
                    // Each click builds a new dialog and overwrites loadingDialog, so
                    // dismissLoadingDialog can only reach the newest one.
                    loadingDialog = new Dialog(PrivacyActivity.this);
                    LayoutInflater inflater = LayoutInflater.from(PrivacyActivity.this);
                    View dialogView = inflater.inflate(R.layout.ad_loading_view_black, null);
                    loadingDialog.setContentView(dialogView);
                    // With both cancel paths turned off and back presses ignored, the dialog stays
                    // up until dismissLoadingDialog runs.
                    loadingDialog.setCancelable(false);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.parseColor("#66000000"))
                    );
                    FrameLayout frameFullDialog = loadingDialog.findViewById(R.id.frameFullDialog);
                    if (frameFullDialog != null) {
                        frameFullDialog.setOnClickListener(NavigationClickListener.privacyClick);
                    }
                    loadingDialog.show();
                    // The size is set after show(), so the translucent backdrop fills the screen.
                    loadingDialog.getWindow().setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(PrivacyActivity.this,
                            adUnitId, adRequest,
                            new InterstitialAdLoadCallback() {
                                // The load callbacks only record the outcome and show nothing.
                                // interstitialAd and adLoadFailed are reachable from the task
                                // posted below through the activity it receives.
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd ad) {
                                    interstitialAd = ad;
                                    adLoadFailed = false;
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError error) {
                                    adLoadFailed = true;
                                    interstitialAd = null;
                                }

                            });
                    // The task is kept in delayedAdCheck and runs about 1 ms later on this
                    // handler, after the load has started.
                    handler.postDelayed((delayedAdCheck = new PrivacyAdTask(PrivacyActivity.this, 0)), 1);
                }
            }
        });
        showBanner("privacy_activity");
    }

    @Override
    public final void onDestroy() {
        // The banner is torn down before super.onDestroy().
        destActAdBanner();
        super.onDestroy();
    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The only navigation path used here: it starts MainActivity with targetUrl and finishes this
     * screen so it is not returned to.
     */
    public void closeClass() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("_url", targetUrl);
        startActivity(intent);
        finish();

    }

    public final void dismissLoadingDialog() {
        try {
            // Skips the dismissal while the activity is finishing or when no dialog is showing.
            // Any other exception is only printed.
            if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A static class that holds an explicit activity reference and reads and writes that
     * activity's fields directly.
     */
    static class InterstitialShowCallback extends FullScreenContentCallback {
        public final PrivacyActivity activity;

        @Override
        public void onAdDismissedFullScreenContent() {
            ClassAppDownloader.isAdShowing = false;
            // When the preference is missing it defaults to 2, which gives a one-step increment. A
            // stored value of 4 passes the check and adds 2 instead.
            if (activity.prefs.getInt("x_is_increase_ad_count", 2) > 3)
                ClassAppDownloader.adClickCounter = ClassAppDownloader.adClickCounter + 2;
            else
                ClassAppDownloader.adClickCounter++;
            ClassAppDownloader.getInstance().ClickCnter();
            // The ad is cleared before navigating, so the shown instance is not kept afterwards.
            activity.interstitialAd = null;
            activity.dismissLoadingDialog();
            activity.closeClass();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            // A failed show uses the same exit as a dismissal but skips the counter update.
            ClassAppDownloader.isAdShowing = false;
            activity.interstitialAd = null;
            activity.dismissLoadingDialog();
            activity.closeClass();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            ClassAppDownloader.isAdShowing = true;
            if (activity.checkType == 1) {
                // When checkType is 1, each shown ad raises this stored count by one, for example
                // from 0 to 1. apply() writes it asynchronously.
                int currentSplashFailAttempts = activity.prefs.getInt("current_splash_fail_intro_ad_count", 0);
                activity.prefs.edit().putInt("current_splash_fail_intro_ad_count",
                        currentSplashFailAttempts + 1).apply();
            }

        }

        public InterstitialShowCallback(PrivacyActivity activity) {
            this.activity = activity;
        }
    }
}
