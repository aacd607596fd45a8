/*
 * Application subclass that sets up process-wide services (multidex, preferences, the download
 * client, Firebase and ad consent) and runs the app's full-screen ads. Interstitials come from
 * either IronSource or Google Mobile Ads, chosen by the "x_is_allow_irnsrc" preference. ShowAppAd
 * checks each request against a shared counter and an optional allow-list, then shows a ready ad
 * or calls LoadAdsOVerApp to preload the next one. Load state lives in idle flags and failure
 * timestamps, so repeated calls never overlap loads and a failed load is retried no sooner than 3
 * seconds later. App-open ads go through the inner AppOpenManager, driven by the process onStart
 * and the activity recorded in onActivityStarted.
 */
package com.rallerel.documentscanner.scanpdf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.listeners.NavigationClickListener;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.FirebaseApp;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.sdk.controller.InterstitialActivity;
import com.rallerel.documentscanner.scanpdf.Activities.SplashActivity;
import com.rallerel.documentscanner.scanpdf.HTTPs.HttpApi;
import com.rallerel.documentscanner.scanpdf.Interfaces.AdStatusCallback;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataTaskExecutor;
import com.rallerel.documentscanner.scanpdf.Managers.Core.SimpleDownloadDataTaskExecutor;
import com.rallerel.documentscanner.scanpdf.Managers.PumpData;
import com.rallerel.documentscanner.scanpdf.Utils.CustomNetConPump;
import com.rallerel.documentscanner.scanpdf.Utils.GoogleMobileAdsConsentManager;
import com.rallerel.documentscanner.scanpdf.Utils.LogApis;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own activity-lifecycle callback, process-lifecycle observer and IronSource
 * interstitial listener, so one object receives every event that changes the ad state kept in its
 * fields. onCreate publishes it through the static instance field.
 */
public class ClassAppDownloader extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver, LevelPlayInterstitialListener {
    /**
     * Source of every remote-configurable key read here. Several methods fetch it again if it is
     * null, so they can run before or without onCreate's assignment.
     */
    public SharedPreferences prefs;
    /**
     * Assigned in onCreate; getInstance returns null before that point.
     */
    public static ClassAppDownloader instance;
    public AppOpenManager appOpenManager;

    public static ArrayList pendingAdList;

    /**
     * onCreate fills this through Utils.FillThatUnwanted only while it is still null, so a list
     * that is already set is kept.
     */
    public static List<String> unwantedList = null;
    /**
     * Filled through Utils.FillThatRegexers under the same only-if-null rule as unwantedList.
     */
    public static String[] regexPatterns = null;

    /**
     * Shared frequency counter. ShowAppAd lets an interstitial through only when this value is a
     * multiple of x_ad_click_count. A dismissed Google interstitial adds one to it.
     */
    public static long adClickCounter = 0;
    /**
     * Static flag set by the show callbacks of both networks; onStart reads it so an app-open ad
     * is not shown over an interstitial.
     */
    public static boolean isAdShowing = false;

    /**
     * When non-null and non-empty, ShowAppAd refuses any ad id not in this list; null or empty
     * lets every id through.
     */
    public static List<String> allowedAdIds;

    /**
     * Built again on each delayed show in ShowAppAd; dismissLoadingDialog closes the most recent
     * one.
     */
    public Dialog loadingDialog;
    /**
     * Preloaded Google interstitial. loadInterstitialAd only starts a load while this is null, so
     * every show path sets it back to null once the ad is used.
     */
    public InterstitialAd interstitialAd;
    /**
     * False while a Google interstitial load is in flight. The preload and the on-demand fallback
     * load share this flag, so only one of them runs at a time.
     */
    public boolean isInterstitialLoadIdle = true;

    /**
     * Zero means no recent failure; any other value blocks new loads until 3 whole seconds have
     * passed since it.
     */
    public long interstitialFailTime = 0;  // Time of the last failed interstitial load

    /**
     * Slot for the ad loaded on demand in ShowAppAd. It is kept apart from interstitialAd, and
     * FallbackInterstitialShowCallback releases it.
     */
    public InterstitialAd fallbackInterstitialAd;
    /**
     * Created again for each on-demand load in ShowAppAd, which posts timeoutTask on it.
     */
    public Handler handler;
    /**
     * AdLoadTask in mode 1, posted 1 ms after the on-demand load starts.
     */
    public AdLoadTask timeoutTask;

    public boolean isFirstLaunchAd = true;

    /**
     * Start time of the current on-demand load. ShowAppAd resets it, along with isFallbackHandled
     * and fallbackFailed, right before each such load, so all three describe only that attempt.
     */
    public long fallbackLoadingNowTime = 0;
    public boolean isFallbackHandled = false;
    public boolean fallbackFailed = false;

    /**
     * Set before IronSource.init is called, so init runs at most once per process even if the
     * first attempt never completes.
     */
    public boolean isIronSrcInitStarted = false;
    public boolean isIronSrcInitialized = false;
    /**
     * Failure time of the last IronSource load, used for the same 3-second cooldown as
     * interstitialFailTime.
     */
    public long ironSrcFailTime = 0;
    /**
     * IronSource counterpart of isInterstitialLoadIdle: true means no IronSource load is
     * pending.
     */
    public boolean isIronSrcLoadIdle = true;
    /**
     * Stored when an IronSource interstitial is shown, because the IronSource close and
     * show-failed callbacks get no caller reference. Neither callback clears it, so it keeps the
     * last caller.
     */
    public AdStatusCallback adStatusListener = null;
    /**
     * Activity that onAdClosed and onAdShowFailed pass to LoadAdsOVerApp. It stays null until the
     * first IronSource show; LoadAdsOVerApp returns at once for null.
     */
    public AppCompatActivity pendingActivity = null;

    /**
     * Last activity started while no app-open ad was showing; onStart shows or preloads app-open
     * ads against it.
     */
    public Activity currentActivity;
    public GoogleMobileAdsConsentManager consentManager;

    /**
     * Anonymous executor whose overrides report a maximum download number of 2, plus a fixed tag
     * and name.
     */
    public DownloadDataTaskExecutor downloadExecutor = new SimpleDownloadDataTaskExecutor() {
        @Override
        public int getMaxDownloadNumber() {
            return 2;
        }

        @NonNull
        @Override
        public String getTag() {
            return "appvid";
        }

        @NonNull
        @Override
        public String getName() {
            return "DDispatcher";
        }
    };

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.registerActivityLifecycleCallbacks(this);
        instance = this;
        // Sets every load and show flag to its idle or not-started value so the first ad requests
        // of the process are not blocked.
        isInterstitialLoadIdle = true;
        adClickCounter = 0;  // Initialize with 0
        isAdShowing = false;
        isFirstLaunchAd = true;
        isIronSrcInitStarted = false;
        isIronSrcInitialized = false;
        ironSrcFailTime = 0;
        isIronSrcLoadIdle = true;
        prefs = PreferenceManager.getDefaultSharedPreferences(ClassAppDownloader.getInstance());

        // Builds the global PumpData download configuration with a connection factory created from
        // Utils.fetchPumpCertHttp().
        PumpData.newConfigBuilder()
                .setDownConnectionFactory(new CustomNetConPump.Factory(Utils.fetchPumpCertHttp()))
                .build();
        if (unwantedList == null) {
            Utils.FillThatUnwanted();
        }
        if (regexPatterns == null) {
            Utils.FillThatRegexers();
        }

        FirebaseApp.initializeApp(ClassAppDownloader.this);
        consentManager = GoogleMobileAdsConsentManager.getInstance(getInstance());

        // Registers onStart for process foreground events. appOpenManager is created on the next
        // line, and onStart checks it for null.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appOpenManager = new AppOpenManager();
    }

    public static ClassAppDownloader getInstance() {
        return instance;
    }

    /**
     * Does nothing unless the counter is non-zero and "x_is_increase_ad_count" is 1. It then adds
     * one unless the counter already sits on a multiple of x_ad_click_count. With the default 2,
     * counter 3 becomes 4, while counter 4 stays 4 so the next ShowAppAd call may show an ad. Its
     * default for x_ad_click_count is 2, while ShowAppAd uses 4 when the key is absent.
     */
    public void ClickCnter() {
        if(adClickCounter != 0) {
            if(prefs == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(ClassAppDownloader.getInstance());
            }
            int isIncAdCountAllowed =  prefs.getInt("x_is_increase_ad_count",0);
            int adMaxCount = prefs.getInt("x_ad_click_count",2);

            if(isIncAdCountAllowed == 1) {
                if(adClickCounter != 0 && adClickCounter % adMaxCount != 0) {
                    adClickCounter = adClickCounter + 1;
                }
            }
        }
    }

    ///////////////////////////// Appopen Manager //////////////////////////////////
    public boolean CheckAdAvailable() {
        if(appOpenManager == null) {
            return false;
        }
        return appOpenManager.isTheAdAvailableToShow();
    }

    // Define a callback interface to notify when the ad is shown and completed

    // Define an interface to handle ad display completion callback
    public interface OnAdShowCompleteListener {
        void onAdDisplayComplete(boolean isAdShown);
    }

    // Method to show the ad
    public void showAdIfAvailable(@NonNull final Activity activity, @NonNull final OnAdShowCompleteListener onShowAdCompleteListener) {
        appOpenManager.showAd(activity, onShowAdCompleteListener);
    }

    /////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////Logging /////////////////////////////////////////////////////////////////////////////
    public void sendAdLog(String adid, String AdAction, int sessionCount) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(ClassAppDownloader.getInstance());
        }

        if (AdAction.equals("click")) {
            prefs.edit().putInt("z_app_ad_click_count", prefs.getInt("z_app_ad_click_count", 0) + 1).apply();
        } else if (AdAction.equals("impression")) {
            prefs.edit().putInt("z_app_ad_imp_count", prefs.getInt("z_app_ad_imp_count", 0) + 1).apply();
        }
        int LogingAllowed = prefs.getInt("is_allowing_log", 1);
        if (LogingAllowed == 0) return;
        HttpApi httpInterface = LogApis.getRetroLogInstance().create(HttpApi.class);
        Call<String> adLogCall = httpInterface.sendLogs(getPackageName(), adid, AdAction, sessionCount);
        adLogCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    /**
     * Preloads the next interstitial for the network chosen by "x_is_allow_irnsrc", which defaults
     * to 1, meaning IronSource. While IronSource is not yet initialized, a call only starts init
     * the first time and does nothing on later calls. A null or finishing activity stops the call,
     * which covers the null pendingActivity passed by IronSource callbacks.
     */
    public void LoadAdsOVerApp(AppCompatActivity activity) {
        if (activity == null || activity.isFinishing()) return;

        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(ClassAppDownloader.getInstance());
        }

        int isIronsourcAllowed = prefs.getInt("x_is_allow_irnsrc", 1);
        String appKey = prefs.getString("x_apikey_irnsrc", "");

        if (isIronsourcAllowed == 1) {
            // isIronSrcInitialized turns true once IronSource init has completed (InitAdCallback);
            // until then the branch that runs here is the one-time init.
            if(isIronSrcInitialized) {
                loadIronSourceInterstitial();
            } else {
                if (!isIronSrcInitStarted) {
                    isIronSrcInitStarted = true;
                    // The listener is set before init so that load results for this process reach
                    // onAdReady and onAdLoadFailed on this object.
                    IronSource.setLevelPlayInterstitialListener(ClassAppDownloader.this);
                    IronSource.init(ClassAppDownloader.this, appKey, new InitAdCallback(this), IronSource.AD_UNIT.INTERSTITIAL);
                }
            }
        } else {
            // The Google load is posted to the activity's UI thread.
            activity.runOnUiThread(() -> loadInterstitialAd(this, activity));
        }
    }

    // Loads the AdMob interstitial unless one is loaded, one is loading, or a load failed less than 3 seconds ago
    public static void loadInterstitialAd(ClassAppDownloader downloader, AppCompatActivity activity) {
        boolean interstitialReady = true;
        if (downloader.interstitialFailTime != 0) {
            long secondsElapsed = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - downloader.interstitialFailTime);
            if (secondsElapsed < 3) {
                interstitialReady = false;
            }
        }

        if (downloader.consentManager.canRequestAds() && downloader.interstitialAd == null
                && downloader.isInterstitialLoadIdle && interstitialReady) {
            downloader.isInterstitialLoadIdle = false;
            // Ad unit id from "x_full_ad_id", empty when unset.
            InterstitialAd.load(activity, downloader.prefs.getString("x_full_ad_id", ""),
                    new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            // Success clears the cooldown and idle flag together. Failure records
                            // its time so the next 3 seconds of calls skip loading.
                            downloader.interstitialFailTime = 0;
                            downloader.isInterstitialLoadIdle = true;
                            downloader.interstitialAd = ad;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            downloader.interstitialFailTime = System.currentTimeMillis();
                            downloader.isInterstitialLoadIdle = true;
                            downloader.interstitialAd = null;
                        }
                    });
        }
    }

    /**
     * Same 3-second cooldown and idle guard as loadInterstitialAd. It also skips when IronSource
     * already reports a ready ad, so a loaded ad is never replaced. onAdReady or onAdLoadFailed
     * restores the idle flag.
     */
    public final void loadIronSourceInterstitial() {
            boolean ironSourcReady = true;
            if (ironSrcFailTime != 0) {
                long secondsElapsed = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - ironSrcFailTime);
                if (secondsElapsed < 3) {  // Check if less than 3 seconds have passed
                    ironSourcReady = false;
                }
            }

            // Now, check if IronSource is idle, ready, and we're allowed to load another ad
            if (isIronSrcLoadIdle && ironSourcReady && !IronSource.isInterstitialReady()) {
                isIronSrcLoadIdle = false;  // Mark as attempting to load
                IronSource.loadInterstitial();  // Load new ad
            }
    }

    /**
     * Catches and prints any exception from dismiss, so callers can invoke it on every exit path
     * without checking the dialog's window state first.
     */
    public final void dismissLoadingDialog() {
        try {
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether AdId gets an interstitial. The checks run in order: a finishing activity,
     * the allow-list, the frequency counter, then the network. Each exit that shows nothing calls
     * afd with 54 right away, so the caller can go on. When an ad is shown, the call happens later
     * from the ad's dismiss or failure callback.
     */
    public void ShowAppAd(AppCompatActivity activity, String AdId, AdStatusCallback afd) {
            if (activity == null || activity.isFinishing()) {
                if (afd != null) {
                    afd.adsVStatusChanged(54);
                }
                return;
            }

            if (prefs == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(ClassAppDownloader.getInstance());
            }
            // Used as a modulus, so the stored value must be positive.
            int AdMaxCount = prefs.getInt("x_ad_click_count", 4);

            // An id outside a non-empty allow-list never shows. The counter still moves forward in
            // mid-cycle, but a value of 0 or a multiple is left as it is, so the next allowed id
            // can still show.
            if (allowedAdIds != null && allowedAdIds.size() > 0
                    && !allowedAdIds.contains(AdId)) {

                if (adClickCounter != 0 && adClickCounter % AdMaxCount != 0) {
                    adClickCounter = adClickCounter + 1;
                }
                if (afd != null) {
                    afd.adsVStatusChanged(54);
                }
                return;
            }

            // Frequency cap, with the default of 4: at counter 0 the request passes and dismissal
            // makes it 1; calls at 1, 2 and 3 each add one and skip; at 4 the request passes
            // again.
            if (adClickCounter % AdMaxCount != 0) {
                adClickCounter = adClickCounter + 1;
                if (afd != null) {
                    afd.adsVStatusChanged(54);
                }
                return;
            }
            int isIronsourcAllowed = prefs.getInt("x_is_allow_irnsrc", 1);
            if (isIronsourcAllowed == 1) {
                // IronSource never waits here. Without a ready ad it starts a load and reports
                // back at once; with one, it saves the listener and activity for the close and
                // failure callbacks before showing.
                if (IronSource.isInterstitialReady()) {
                    this.adStatusListener = afd;
                    this.pendingActivity = activity;
                    IronSource.showInterstitial(activity);
                } else {
                    LoadAdsOVerApp(activity);
                    if (afd != null) {
                        afd.adsVStatusChanged(54);
                    }
                }
            } else {
                // Delay in milliseconds for the loading dialog, 1500 by default. A value of 0
                // shows a preloaded ad at once with no dialog, or skips the ad if none is loaded.
                int delayTotal = prefs.getInt("loading_ad_milsec_delay", 1500);
                if (delayTotal == 0) {
                    if (interstitialAd != null) {
                        // Inline callback that works like InterstitialShowCallback. Only dismissal
                        // moves the counter forward, so after a failed show the counter stays on a
                        // multiple and the next request tries again.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                int session = prefs.getInt("app_session_count", 0);
                                sendAdLog(AdId, "click", session);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                isAdShowing = false;
                                adClickCounter = adClickCounter + 1;
                                // Must be null before LoadAdsOVerApp, because loadInterstitialAd
                                // loads only when no ad is held.
                                interstitialAd = null;
                                LoadAdsOVerApp(activity);
                                if (afd != null) {
                                    afd.adsVStatusChanged(54);
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                isAdShowing = false;
                                interstitialAd = null;
                                LoadAdsOVerApp(activity);
                                if (afd != null) {
                                    afd.adsVStatusChanged(54);
                                }
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                                int session = prefs.getInt("app_session_count", 0);
                                sendAdLog(AdId, "impression", session);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                isAdShowing = true;
                            }
                        });
                        interstitialAd.show(activity);
                    } else {
                        LoadAdsOVerApp(activity);
                        if (afd != null) {
                            afd.adsVStatusChanged(54);
                        }
                    }
                } else {
                    if (activity.isFinishing()) {
                        if (afd != null) {
                            afd.adsVStatusChanged(54);
                        }
                        return;
                    }

                    // Full-screen dialog with a semi-transparent background that cannot be
                    // cancelled by back press or outside touch. It stays up until
                    // dismissLoadingDialog runs; taps on its frame go to
                    // NavigationClickListener.downloaderClick.
                    loadingDialog = new Dialog(activity);
                    View loadingView = LayoutInflater.from(this).inflate(R.layout.ad_loading_view_black, null);
                    loadingDialog.setContentView(loadingView);
                    loadingDialog.setCancelable(false);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.getWindow().setBackgroundDrawable(new
                            ColorDrawable(Color.parseColor("#66000000")));
                    FrameLayout frameFullDialog = loadingDialog.findViewById(R.id.frameFullDialog);
                    if (frameFullDialog != null) {
                        frameFullDialog.setOnClickListener(NavigationClickListener.downloaderClick);
                    }
                    loadingDialog.show();
                    // Set width and height to full screen
                    loadingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    if (interstitialAd != null) {
                        // A preloaded ad exists: the dialog stays up while AdLoadTask in mode 0 is
                        // posted to run after delayTotal milliseconds.
                        new Handler().postDelayed(new AdLoadTask(this, activity, afd, AdId, 0), delayTotal);
                    } else {
                        // Without consent no load can start, so the dialog is closed and the
                        // caller is told at once.
                        if (!consentManager.canRequestAds()) {
                            dismissLoadingDialog();
                            LoadAdsOVerApp(activity);
                            if (afd != null) {
                                afd.adsVStatusChanged(54);
                            }
                        } else if (isInterstitialLoadIdle) {
                            if (activity.isFinishing()) {
                                if (afd != null) {
                                    afd.adsVStatusChanged(54);
                                }
                                return;
                            }

                            // Clears the fallback slot and flags and records the start time before
                            // the load begins, so results from a previous attempt are not read as
                            // this one's.
                            fallbackInterstitialAd = null;
                            isInterstitialLoadIdle = false;
                            handler = new Handler();
                            fallbackLoadingNowTime = System.currentTimeMillis();
                            fallbackFailed = false;
                            isFallbackHandled = false;

                            // These callbacks only record the outcome in fallbackInterstitialAd
                            // and fallbackFailed and restore the shared idle flag; nothing in them
                            // shows the ad.
                            InterstitialAd.load(activity, prefs.getString("x_full_ad_id", ""),
                                    new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(InterstitialAd ad) {
                                            interstitialFailTime = 0;
                                            isInterstitialLoadIdle = true;
                                            fallbackInterstitialAd = ad;
                                            fallbackFailed = false;
                                        }

                                        @Override
                                        public void onAdFailedToLoad(LoadAdError adError) {
                                            interstitialFailTime = System.currentTimeMillis();
                                            isInterstitialLoadIdle = true;
                                            fallbackFailed = true;
                                            fallbackInterstitialAd = null;
                                        }
                                    });

                            timeoutTask = new AdLoadTask(this, activity, afd, AdId, 1);
                            handler.postDelayed(timeoutTask, 1L);
                        } else {
                            dismissLoadingDialog();
                            LoadAdsOVerApp(activity);
                            if (afd != null) {
                                afd.adsVStatusChanged(54);
                            }
                        }
                    }
                }
            }
    }
    ///////////////////
    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        if (appOpenManager != null && currentActivity != null) {

            if (!(currentActivity instanceof SplashActivity) && !(currentActivity instanceof InterstitialActivity) && !isAdShowing) {
                appOpenManager.showAd(currentActivity, isAdShown -> { });

            } else {
                if (appOpenManager.isShowing) {
                    return;
                }
                if (!appOpenManager.isTheAdAvailableToShow()) {
                    appOpenManager.loadTheGivenAd(currentActivity);
                }
            }
        }
    }

    /**
     * Inner, non-static class so it can read the outer consentManager and prefs. It holds one
     * app-open ad together with its loading, showing and load-time state.
     */
    public class AppOpenManager {

        public AppOpenAd ad = null;
        public boolean isLoading = false;
        public boolean isShowing = false;
        public long loadedAtMillis = 0;

        public boolean isTheAdAvailableToShow() {

            // An app-open ad counts as usable for 4 hours after loading.
            return ad != null && (System.currentTimeMillis() - loadedAtMillis) < (4 * DateUtils.HOUR_IN_MILLIS);
        }

        public final void showAd(@NonNull final Activity activity, @NonNull final OnAdShowCompleteListener onShowAdCompleteListener) {
            // If the app open ad is already showing, do not show the ad again.
            if (isShowing) return;

            // If the app open ad is not available yet, invoke the callback then load the ad.
            if (!isTheAdAvailableToShow()) {
                onShowAdCompleteListener.onAdDisplayComplete(false);
                loadTheGivenAd(activity);
                return;
            }

            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The ad is cleared before reloading, because loadTheGivenAd does nothing
                    // while a fresh ad is still held.
                    ad = null;
                    isShowing = false;
                    onShowAdCompleteListener.onAdDisplayComplete(true);
                    loadTheGivenAd(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    ad = null;
                    isShowing = false;
                    onShowAdCompleteListener.onAdDisplayComplete(false);
                    loadTheGivenAd(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // isShowing stays set while the ad is on screen, so onActivityStarted does not
                    // record the ad's own activity as currentActivity.
                    isShowing = true;
                }
            });
            // Set before show() so that onActivityStarted and any repeat showAd call already see
            // the ad as showing.
            isShowing = true;
            ad.show(activity);
        }

        public void loadTheGivenAd(Context context) {

            // Do not load ad if there is an unused ad or one is already loading.
            if (!consentManager.canRequestAds()) {
                return;
            }
            // isLoading blocks overlapping loads; both load callbacks reset it. A failed load
            // records no time, so the next call can retry at once.
            if (isLoading || isTheAdAvailableToShow()) {
                return;
            }
            this.isLoading = true;

            AdRequest request = new AdRequest.Builder().build();

            AppOpenAd.load(
                    context, ClassAppDownloader.this.prefs.getString("x_app_open_ad_id", ""), request,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull AppOpenAd loadedAd) {
                            ad = loadedAd;
                            isLoading = false;
                            loadedAtMillis = System.currentTimeMillis();
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError insuffErr) {
                            isLoading = false;
                        }
                    });
        }
    }

    ///////////////////////////////////////////////////////////////

    @Override
    public void onAdReady(AdInfo adInfo) {
        // Clearing the fail time here lets loadIronSourceInterstitial run again without waiting
        // for a cooldown.
        isIronSrcLoadIdle = true; // Mark as idle and ready
        ironSrcFailTime = 0;
    }

    @Override
    public void onAdLoadFailed(IronSourceError ironSourceError) {
        isIronSrcLoadIdle = true;  // Mark as idle and ready for retry
        ironSrcFailTime = System.currentTimeMillis();  // Record the failure time to prevent rapid retries
    }

    @Override
    public void onAdOpened(AdInfo adInfo) {
        // Setting isAdShowing keeps onStart from putting an app-open ad over the IronSource
        // interstitial.
        isAdShowing = true;
        isIronSrcLoadIdle = true;
    }

    @Override
    public void onAdShowSucceeded(AdInfo adInfo) {

    }

    @Override
    public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
        isIronSrcLoadIdle = true;
        isAdShowing = false;
        LoadAdsOVerApp(pendingActivity);
        if(adStatusListener != null) {
            adStatusListener.adsVStatusChanged(54);
        }
    }

    @Override
    public void onAdClicked(AdInfo adInfo) {
        isIronSrcLoadIdle = true;
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        isIronSrcLoadIdle = true;
        isAdShowing = false;
        LoadAdsOVerApp(pendingActivity);
        if(adStatusListener != null) {
            adStatusListener.adsVStatusChanged(54);
        }
    }

    ///////////////////////////////////////////////////////////////

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (!appOpenManager.isShowing) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * Static nested callback for a Google interstitial held in downloader.interstitialAd; it takes
     * the downloader explicitly because it has no outer instance.
     */
    static class InterstitialShowCallback extends FullScreenContentCallback {
        public final ClassAppDownloader downloader;
        public final AppCompatActivity activity;
        public final AdStatusCallback aft;
        public final String AdId;

        public InterstitialShowCallback(ClassAppDownloader aDownload, final AppCompatActivity activity, final AdStatusCallback aft, final String AdId) {
            this.downloader = aDownload;
            this.activity = activity;
            this.aft = aft;
            this.AdId = AdId;
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            // The session number comes from "app_session_count", 0 when unset, and is sent with
            // each click and impression log.
            int session = this.downloader.prefs.getInt("app_session_count", 0);
            this.downloader.sendAdLog(AdId, "click", session);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            ClassAppDownloader.isAdShowing = false;
            // Only dismissal moves the counter forward; a failed show leaves it on a multiple so
            // the next request may show.
            ClassAppDownloader.adClickCounter = ClassAppDownloader.adClickCounter + 1;
            // Cleared before LoadAdsOVerApp so loadInterstitialAd's null check lets the next
            // preload start.
            downloader.interstitialAd = null;
            downloader.LoadAdsOVerApp(activity);
            if (aft != null) {
                aft.adsVStatusChanged(54);
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            ClassAppDownloader.isAdShowing = false;
            downloader.interstitialAd = null;
            downloader.LoadAdsOVerApp(activity);
            if (aft != null) {
                aft.adsVStatusChanged(54);
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            int session = this.downloader.prefs.getInt("app_session_count", 0);
            this.downloader.sendAdLog(AdId, "impression", session);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            ClassAppDownloader.isAdShowing = true;
        }
    }

    /**
     * Same as InterstitialShowCallback, but it releases fallbackInterstitialAd, the ad loaded on demand
     * while the loading dialog is shown.
     */
    static class FallbackInterstitialShowCallback extends FullScreenContentCallback {
        public final ClassAppDownloader downloader;
        public final AppCompatActivity activity;
        public final AdStatusCallback aft;
        public final String AdId;

        public FallbackInterstitialShowCallback(ClassAppDownloader aDownload, final AppCompatActivity activity, final AdStatusCallback aft, final String AdId) {
            this.downloader = aDownload;
            this.activity = activity;
            this.aft = aft;
            this.AdId = AdId;
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            int session = this.downloader.prefs.getInt("app_session_count", 0);
            this.downloader.sendAdLog(AdId, "click", session);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            ClassAppDownloader.isAdShowing = false;
            ClassAppDownloader.adClickCounter = ClassAppDownloader.adClickCounter + 1;
            // LoadAdsOVerApp then preloads into interstitialAd, not this slot, so the next request
            // can use the normal preloaded path.
            downloader.fallbackInterstitialAd = null;
            downloader.LoadAdsOVerApp(activity);
            if (aft != null) {
                aft.adsVStatusChanged(54);
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // A failed show does not move the counter forward, the same as in
            // InterstitialShowCallback.
            ClassAppDownloader.isAdShowing = false;
            downloader.fallbackInterstitialAd = null;
            downloader.LoadAdsOVerApp(activity);
            if (aft != null) {
                aft.adsVStatusChanged(54);
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            int session = this.downloader.prefs.getInt("app_session_count", 0);
            this.downloader.sendAdLog(AdId, "impression", session);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            ClassAppDownloader.isAdShowing = true;
        }
    }
}
