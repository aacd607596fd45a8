/*
 * Runs the launch screen: it reads cached ad settings, keeps any URL shared into the app, gathers
 * ad consent and finds the install campaign, either cached or from the Install Referrer service.
 * It then sends install and usage counters to a config endpoint and stores the ad settings that
 * come back. Consent and the config request finish in either order, so whichever finishes second
 * starts the ad step: when consent is still pending, the config result is parked in pendingAction
 * and the consent callback runs it. The ad step shows an interstitial, an app-open ad or nothing,
 * and every path ends in openNextScreen, which the navigated flag lets launch only once.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.InstallSourceInfo;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.HTTPs.ClientSideHTTP;
import com.rallerel.documentscanner.scanpdf.HTTPs.HttpApi;
import com.rallerel.documentscanner.scanpdf.MainActivity;
import com.rallerel.documentscanner.scanpdf.Models.SplashDataPojo;
import com.rallerel.documentscanner.scanpdf.R;
import com.rallerel.documentscanner.scanpdf.Utils.GoogleMobileAdsConsentManager;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splash activity that owns all startup state; its fields are public so the helper runnables and
 * callbacks outside this class can read and change them.
 */
@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity {
    public InterstitialAd interstitialAd;
    public Call<SplashDataPojo> configCall;
    public final AtomicBoolean mobileAdsInitialized=new AtomicBoolean(false);
    public GoogleMobileAdsConsentManager consentManager;
    public boolean startupReady=false;  // true once consent gathering has finished
    /**
     * -1 means nothing is waiting; both ad-step methods reset it to -1 as they start, so the
     * consent callback cannot run a step twice.
     */
    public int pendingAction=-1;         // 0=showSplashAd, 1=showInterstitialFlow
    /**
     * Set by the first call to openNextScreen, so any later call from an ad callback or a poll
     * returns without starting a second screen.
     */
    public boolean navigated = false;

    /**
     * Stamped when consent gathering finishes.
     */
    public long timestamp = 0;

    public Handler handler;
    /**
     * The polling task currently posted on handler, either SplashAdTask or AdRetryRunnable.
     */
    public Runnable pendingRunnable;

    /**
     * True when no interstitial is coming, because there is no ad id or the load failed, so the
     * interstitial path goes straight to the next screen.
     */
    public boolean navigateWhenReady = false;
    public boolean adHandled = false;  // set once an ad is shown or given up, which stops the polling
    /**
     * Keeps loadInterstitial from starting a second load while one is in flight.
     */
    public boolean adLoading = false;

    /**
     * Seeded from the cached id, so a load can start before the config reply arrives;
     * showInterstitialFlow later reconciles it with fullAdId.
     */
    public String adUnitId = "";          // full-screen ad unit id
    public int splashAdType=2;   // server adsType: 0=disable,1=in_app,2=app_open (default: app_open)
    public SharedPreferences prefs;
    /**
     * Server value; above 3 makes a dismissed interstitial add 2 to the shared click counter
     * instead of 1.
     */
    public int adClickCount = 0;
    /**
     * "yes" or "no"; openNextScreen reads it to decide whether the fail-intro ad route applies.
     */
    public String adDisplayResult = "no";
    /**
     * URL shared into the app or opened as a link; it is forwarded to the next screen as the
     * "_url" extra.
     */
    public String deepLinkUrl="";
    public int sessionCount = 0;
    /**
     * Interstitial id from the latest config reply; empty until applyConfig runs.
     */
    public String fullAdId = "";
    public CardView noInternetCard;
    public TextView retryButton;

    /**
     * Sets up the views, updates session tracking, takes any incoming URL, and then starts consent
     * and config through initAdsAndReferrer.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Preferences come from the application instance, so every activity reading the same
        // default preferences sees these keys.
        prefs = PreferenceManager.getDefaultSharedPreferences(ClassAppDownloader.getInstance());
        getWindow().setStatusBarColor(Color.parseColor("#1f1f29"));
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        TextView down = findViewById(R.id.down);
        int[] colors = {
                Color.parseColor("#d000ae"),
                Color.parseColor("#e80557"),
                Color.parseColor("#fcb764")
        };
        // The gradient spans the measured text width and the text height, so the three colours run
        // diagonally across the whole label rather than repeating.
        float textWidth = down.getPaint().measureText(down.getText().toString());
        float textSize = down.getTextSize();
        down.getPaint().setShader(
                new LinearGradient(
                        0, 0,
                        textWidth,
                        textSize,
                        colors,
                        null,
                        Shader.TileMode.CLAMP
                )
        );

        ClassAppDownloader.isAdShowing = false;

        // read saved type
        adUnitId = prefs.getString("x_full_ad_id", "");          // empty at first launch until server responds
        splashAdType = prefs.getInt("x_splash_ad_type", 2);      // default app_open

        // session tracking
        sessionCount = prefs.getInt("app_session_count", 0) + 1;
        prefs.edit().putInt("app_session_count", sessionCount).apply();

        // Install time is written once, on the first session, and fetchConfig reports it on every
        // later request.
        if (sessionCount == 1) {
            prefs.edit().putLong("z_app_install_time", System.currentTimeMillis()).apply();
        }

        noInternetCard = findViewById(R.id.noInternetCard);
        retryButton = findViewById(R.id.retry);

        Bundle extras = getIntent().getExtras();
        String sharedUrl = "";

        // Shared text in EXTRA_TEXT is checked first; the intent's data URI is used only when the
        // text gave no valid URL.
        if (extras != null) {
            String text = extras.getString(Intent.EXTRA_TEXT);
            if (text != null && !text.isEmpty()) {
                text = text.trim();
                if (Utils.IsThatValidUrl(text)) {
                    sharedUrl = text;
                }
            }
        }
        if (sharedUrl.isEmpty()) {
            Uri data = getIntent().getData();
            if (data != null) {
                String valueUrl = data.toString().trim();
                if (!valueUrl.isEmpty() && Utils.IsThatValidUrl(valueUrl)) {
                    sharedUrl = valueUrl;
                }
            }
        }
        if (!sharedUrl.isEmpty()) {
            deepLinkUrl = sharedUrl;
        }

        // retry once the connection is back
        retryButton.setOnClickListener(view -> {
            noInternetCard.setVisibility(View.GONE);
            initAdsAndReferrer();
        });
        // Created on the main thread in onCreate, so posted polls run on the UI thread that also
        // handles the ad callbacks.
        handler = new Handler();
        initAdsAndReferrer();
    }

    /**
     * Starts consent gathering and, in parallel, resolves the campaign and requests config. With
     * no network it only shows the retry card and returns.
     */
    public final void initAdsAndReferrer() {
        if (!Utils.isNetAvailable(this)) {
            noInternetCard.setVisibility(View.VISIBLE);
            return;
        }

        consentManager = GoogleMobileAdsConsentManager.getInstance(ClassAppDownloader.getInstance());
        consentManager.gatherConsent(this, error -> {
            if (consentManager.canRequestAds()) {
                // getAndSet makes MobileAds.initialize run once even though both this callback and
                // the check below may reach it.
                if (!mobileAdsInitialized.getAndSet(true)) {
                    MobileAds.initialize(this);
                }
                loadInterstitial();
            }
            // From here on, config results run their ad step at once instead of parking it in
            // pendingAction.
            startupReady = true;
            timestamp = System.currentTimeMillis();
            // run the step that was waiting for consent
            if (pendingAction == 0) {
                showSplashAd();
            } else if (pendingAction == 1) {
                showInterstitialFlow();
            }
        });
        // Checked again right away, so that when consent can already be used, ad loading starts
        // without waiting for the callback.
        if (consentManager.canRequestAds()) {
            if (!mobileAdsInitialized.getAndSet(true)) {
                MobileAds.initialize(this);
            }
            loadInterstitial();
        }

        String cachedCampaign = prefs.getString("z_app_install_campaign", "");
        // A campaign saved on an earlier launch skips the referrer lookup, including the "unknown"
        // value stored on failure.
        if (!TextUtils.isEmpty(cachedCampaign)) {
            fetchConfig(cachedCampaign);
            return;
        }

        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Stays "unknown" when the service answers with anything other than OK or the
                // lookup throws.
                String campaign = "unknown";
                if (responseCode
                        == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        ReferrerDetails details = referrerClient.getInstallReferrer();
                        if (details != null) {
                            String referrerUrl = details.getInstallReferrer();
                            if (!TextUtils.isEmpty(referrerUrl)) {
                                campaign = Utils.getReferal(referrerUrl);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Saved even when "unknown", so later launches take the cached branch above and
                // never query the referrer again.
                prefs.edit().putString("z_app_install_campaign", campaign).apply();
                referrerClient.endConnection();
                fetchConfig(campaign);
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                try {
                    prefs.edit().putString("z_app_install_campaign", "unknown").apply();
                    referrerClient.endConnection();
                } catch (Exception ignored) {
                }
                // A dropped connection still leads to a config request, so the splash never waits
                // on the referrer service.
                fetchConfig("unknown");
            }
        });
    }

    /**
     * Sends install time, ad click and impression counters, installer package, campaign and
     * session count. A successful reply goes to applyConfig and anything else to onConfigFailed.
     */
    public final void fetchConfig(String campaignName) {
        HttpApi server = ClientSideHTTP.getRetrofitRInstance().create(HttpApi.class);
        long installTime = prefs.getLong("z_app_install_time", 0);
        int clickCount = prefs.getInt("z_app_ad_click_count", 0);
        int totalImpressions = prefs.getInt("z_app_ad_imp_count", 0);
        String installingPkg = prefs.getString("z_app_install_pkg", "");
        // The installer package is looked up once and cached; an empty result is not saved, so the
        // lookup is repeated on the next launch.
        if (TextUtils.isEmpty(installingPkg)) {
            try {
                String tempPkg;
                String myPkg = getPackageName();
                // On Android 11 and later the initiating package is preferred and the installing
                // package is the fallback; older versions use getInstallerPackageName.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    InstallSourceInfo info = getPackageManager().getInstallSourceInfo(myPkg);
                    tempPkg = info.getInitiatingPackageName();
                    if (TextUtils.isEmpty(tempPkg)) tempPkg = info.getInstallingPackageName();
                } else {
                    tempPkg = getPackageManager().getInstallerPackageName(myPkg);
                }
                if (!TextUtils.isEmpty(tempPkg)) {
                    prefs.edit().putString("z_app_install_pkg", tempPkg).apply();
                    installingPkg = tempPkg;
                }

            } catch (Exception ignored) {
            }
        }

        configCall = server.Get_Config("4.3", installTime, clickCount, totalImpressions, installingPkg, campaignName, sessionCount);
        configCall.enqueue(new Callback<SplashDataPojo>() {
            @Override
            public void onResponse(@NonNull Call<SplashDataPojo> call, @NonNull Response<SplashDataPojo> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // msg_code 1 is the only accepted reply; any other code goes to type 1,
                        // which shows the server message and closes the app.
                        if (response.body().getMsg_code() == 1) {
                            applyConfig(response.body());
                        } else {
                            onConfigFailed(1, response.body().getMessage());
                        }
                    } else {
                        // HTTP errors, an empty body or an exception while applying all take the
                        // type 0 fallback path, which still reaches the next screen.
                        onConfigFailed(0, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onConfigFailed(0, "");
                }
            }

            @Override
            public void onFailure(@NonNull Call<SplashDataPojo> call, @NonNull Throwable throwable) {
                // onDestroy cancels the call, and a cancelled call is ignored so that no
                // navigation starts from a destroyed activity.
                if (call.isCanceled()) {
                    return;
                }
                throwable.printStackTrace();
                onConfigFailed(0, "");
            }
        });
    }

    /**
     * Publishes the ad position and screen lists on ClassAppDownloader statics, saves every ad
     * setting to preferences for later screens, and keeps the splash values in fields.
     */
    public void applyConfig(SplashDataPojo data) {
        ClassAppDownloader.allowedAdIds = data.getAds_pos_list();
        ClassAppDownloader.pendingAdList = data.getScreen_data();

        prefs.edit().putInt("x_splash_ad_type", data.getSplash_ad_type()).apply();
        prefs.edit().putInt("x_is_intro_ad", data.getIs_intro_ad()).apply();
        prefs.edit().putString("x_intro_ad_id", data.getIntro_ad_id()).apply();
        prefs.edit().putString("x_splash_fail_intro_ad_id", data.getSplash_fail_intro_ad_id()).apply();
        prefs.edit().putInt("x_splash_fail_intro_ad_count", data.getSplash_fail_intro_ad_count()).apply();
        prefs.edit().putInt("x_ad_click_count", data.getAd_click_count()).apply();
        prefs.edit().putInt("x_is_increase_ad_count", data.getIs_increase_ad_count()).apply();

        prefs.edit().putString("x_full_ad_id", data.getFull_ad_id()).apply();
        prefs.edit().putString("x_app_open_ad_id", data.getApp_open_ad_id()).apply();
        prefs.edit().putString("x_banner_ad_id", data.getBanner_ad_id()).apply();
        prefs.edit().putString("x_native_ad_id", data.getNative_ad_id()).apply();
        prefs.edit().putString("x_native_advance_ad_id", data.getNative_advance_ad_id()).apply();
        prefs.edit().putInt("loading_ad_milsec_delay", data.getLoading_ad_milisec_delay()).apply();
        prefs.edit().putInt("loading_ad_waiting_time", data.getLoading_ad_waiting_time()).apply();
        prefs.edit().putInt("is_allowing_log", data.getIs_allow_log()).apply();
        prefs.edit().putInt("x_is_allow_irnsrc", data.getIs_allow_irnsrc()).apply();
        prefs.edit().putString("x_apikey_irnsrc", data.getApikey_irnsrc()).apply();

        fullAdId = data.getFull_ad_id();
        // This overwrites the cached type read in onCreate, so the ad step below follows the
        // server even when it differs from the last launch.
        splashAdType = data.getSplash_ad_type();
        adClickCount = data.getAd_click_count();
        ClassAppDownloader.adClickCounter = data.getAd_starting_count();

        // When consent is still pending, the consent callback picks up pendingAction 1 and runs
        // showInterstitialFlow then.
        if (startupReady) showInterstitialFlow();
        else pendingAction = 1;
    }

    /**
     * Type 1 means the server refused the request: its message is shown and the activity finishes
     * without opening another screen. Type 0 means no usable reply: fixed defaults are saved and
     * an app-open ad is tried.
     */
    public void onConfigFailed(int type, String msg) {
        if (type == 1) {
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
            finish();
        } else {
            // Fallback defaults: click threshold 4 (so dismissals add 2), intro screen on, no
            // count increase, a 1000 ms loading delay and a waiting time of 5.
            adClickCount = 4;
            splashAdType = 2;  // Show app open ad as fallback
            prefs.edit().putInt("x_splash_ad_type", 2).apply();
            prefs.edit().putInt("x_is_intro_ad", 1).apply();
            prefs.edit().putInt("x_ad_click_count", 4).apply();
            prefs.edit().putInt("x_is_increase_ad_count", 0).apply();
            ClassAppDownloader.adClickCounter = 0;
            // Irnsrc is disabled as default fallback.
            prefs.edit().putInt("x_is_allow_irnsrc", 0).apply();
            prefs.edit().putInt("loading_ad_milsec_delay", 1000).apply();
            prefs.edit().putInt("loading_ad_waiting_time", 5).apply();

            // Deferred as pendingAction 0 when consent has not finished, in the same way as
            // applyConfig.
            if (startupReady) showSplashAd();
            else pendingAction = 0;
        }
    }

    // adsType 0 / any unknown → instant navigate; type 2 → app open
    public final void showSplashAd() {
        // Starts an app-open ad load when ads are allowed, then shows it for type 2; any other
        // type navigates at once.
        pendingAction = -1;
        if (consentManager.canRequestAds() && ClassAppDownloader.getInstance().appOpenManager != null) {
            ClassAppDownloader.getInstance().appOpenManager.loadTheGivenAd(this);
        }
        if (splashAdType == 2) {
            try {
                showAppOpenAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            navigateWhenReady = true;
            openNextScreen();
        }
    }

    /**
     * Runs the ad step for a config reply. For type 1 it first aligns adUnitId with the server id:
     * if both are empty it navigates, if only the cached id is empty it adopts fullAdId, and if
     * they differ it drops the ad loaded with the old id and reloads; for example, cached "A" and
     * server "B" clears the ad and loads "B". It then shows a ready ad or starts polling. Type 2
     * shows an app-open ad and other types navigate.
     */
    public final void showInterstitialFlow() {
        pendingAction = -1;
        if (consentManager.canRequestAds()) {
            if (splashAdType == 1) {
                if (adUnitId.isEmpty()) {
                    if (fullAdId.isEmpty()) {
                        navigateWhenReady = true;
                    } else {
                        adUnitId = fullAdId;
                        navigateWhenReady = false;
                        loadInterstitial();
                    }
                } else if (!adUnitId.equals(fullAdId)) {
                    interstitialAd = null;
                    adUnitId = fullAdId;
                    navigateWhenReady = false;
                    loadInterstitial();
                } else {
                    navigateWhenReady = false;
                    // Same id: loadInterstitial does nothing when an ad is already loaded or
                    // loading, and it retries after a failed load because the ad is null again.
                    loadInterstitial();
                }
            }

            if (ClassAppDownloader.getInstance().appOpenManager != null) {
                ClassAppDownloader.getInstance().appOpenManager.loadTheGivenAd(this);
            }
        }
        // An ad loaded earlier from the cached id can be shown at once; a load started just above
        // has not finished yet, so the polling task waits for it.
        if (splashAdType == 1) {
            if (navigateWhenReady) {
                openNextScreen();
            } else {
                try {
                    if (interstitialAd != null) {
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                adDisplayResult = "yes";
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                adDisplayResult = "no";
                                interstitialAd = null;
                                openNextScreen();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Example: with adClickCount 4 the shared counter goes up by 2,
                                // with 3 or less by 1, before ClickCnter runs.
                                if (adClickCount > 3) {
                                    ClassAppDownloader.adClickCounter = ClassAppDownloader.adClickCounter + 2;
                                } else {
                                    ClassAppDownloader.adClickCounter = ClassAppDownloader.adClickCounter + 1;
                                }
                                ClassAppDownloader.getInstance().ClickCnter();
                                adDisplayResult = "yes";
                                interstitialAd = null;
                                openNextScreen();
                            }
                        });
                        interstitialAd.show(SplashActivity.this);
                    } else {
                        // When no ad is ready yet SplashAdTask polls each second until it loads,
                        // the load fails, or 8 seconds have passed since consent.
                        pendingRunnable = new SplashAdTask(this, 0);
                        // A 1 ms delay puts the first poll on the next loop pass instead of
                        // running it inside this call.
                        handler.postDelayed(pendingRunnable, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (splashAdType == 2) {
            try {
                showAppOpenAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            navigateWhenReady = true;
            openNextScreen();
        }
    }

    // shows the app-open ad through the application class
    public final void showAppOpenAd() {

        // Falls back to navigating with "no" when the application object is not
        // ClassAppDownloader, because only that class can show the ad.
        Application application = getApplication();
        if (application instanceof ClassAppDownloader) {
            ClassAppDownloader applicationClass = (ClassAppDownloader) application;
            if (applicationClass.CheckAdAvailable()) {
                // The listener records whether the ad appeared and then navigates.
                applicationClass.showAdIfAvailable(SplashActivity.this, new AppOpenAdCompleteListener(this));
            } else {
                // AdRetryRunnable checks each second and shows the ad once available, or navigates
                // without an ad 7 seconds after consent.
                pendingRunnable = new AdRetryRunnable(this, applicationClass, 0);
                handler.postDelayed(pendingRunnable, 1);
            }
        } else {
            adDisplayResult = "no";
            openNextScreen();
        }
    }

    /**
     * Forwards the lifecycle to the IronSource SDK, matched by onPause below.
     */
    @Override
    public final void onResume() {
        super.onResume();
        IronSource.onResume(this);

    }

    @Override
    public final void onPause() {
        super.onPause();
        IronSource.onPause(this);

    }

    @Override
    public final void onDestroy() {
        // Cancelling makes onFailure return early, so no config result reaches this activity after
        // it is gone.
        if (configCall != null) {
            configCall.cancel();
        }
        super.onDestroy();
    }

    // loads the interstitial only when the splash ad type is 1
    public final void loadInterstitial() {
        // Loads only when no ad is held, none is loading and an id is set. The callbacks set
        // navigateWhenReady, false on success and true on failure, which the interstitial path and
        // its poll use to choose between showing and leaving.
        if (interstitialAd == null && !adLoading && !adUnitId.isEmpty() && splashAdType == 1) {
            adLoading = true;
            InterstitialAd.load(this, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    interstitialAd = ad;
                    navigateWhenReady = false;
                    adLoading = false;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError error) {
                    interstitialAd = null;
                    navigateWhenReady = true;
                    adLoading = false;
                }
            });
        }
    }

    /**
     * Chooses the next screen and closes the splash.
     */
    public final void openNextScreen() {
        if (navigated) return;
        navigated = true;

        int stype = splashAdType;
        boolean isDisplayLastInterstitial = true;
        String splashIntroAdUnitId = "";
        // When an ad type other than 0 ended without showing an ad, the fail-intro ad replaces the
        // regular intro ad while the stored count is below the server limit. For example, limit 2
        // with current 0 routes to the intro screen with the fail id. This method reads the count
        // but does not change it.
        if (stype != 0 && !adDisplayResult.equals("yes")) {
            String splashFailIntroAdId = prefs.getString("x_splash_fail_intro_ad_id", "");
            int splashFailIntroAdCount = prefs.getInt("x_splash_fail_intro_ad_count", 0);
            int currentCount = prefs.getInt("current_splash_fail_intro_ad_count", 0);
            if (currentCount < splashFailIntroAdCount) {
                isDisplayLastInterstitial = false;
                splashIntroAdUnitId = splashFailIntroAdId;
            }
        }
        if (isDisplayLastInterstitial) {
            // With the intro enabled, the first session goes to PrivacyActivity and later sessions
            // go to AppIntro, both with the regular intro ad id; otherwise MainActivity opens
            // directly.
            if (prefs.getInt("x_is_intro_ad", 0) == 1) {
                if (sessionCount == 1) {
                    Intent it = new Intent(this, PrivacyActivity.class);
                    it.putExtra("AD_UNIT_ID", prefs.getString("x_intro_ad_id", ""));
                    it.putExtra("CHECK_TYPE", 1);
                    it.putExtra("_url", deepLinkUrl);
                    startActivity(it);
                } else {
                    Intent it = new Intent(this, AppIntro.class);
                    it.putExtra("AD_UNIT_ID", prefs.getString("x_intro_ad_id", ""));
                    it.putExtra("CHECK_TYPE", 1);
                    it.putExtra("_url", deepLinkUrl);
                    startActivity(it);
                }

            } else {
                Intent it = new Intent(this, MainActivity.class);
                it.putExtra("_url", deepLinkUrl);
                startActivity(it);

            }

        } else {
            // Same first-session split as the regular route, but the intro screen gets the
            // fail-intro ad id.
            if (sessionCount == 1) {
                Intent it = new Intent(this, PrivacyActivity.class);
                it.putExtra("AD_UNIT_ID", splashIntroAdUnitId);
                it.putExtra("CHECK_TYPE", 1);
                it.putExtra("_url", deepLinkUrl);
                startActivity(it);
            } else {
                Intent it = new Intent(this, AppIntro.class);
                it.putExtra("AD_UNIT_ID", splashIntroAdUnitId);
                it.putExtra("CHECK_TYPE", 1);
                it.putExtra("_url", deepLinkUrl);
                startActivity(it);
            }

        }
        // The splash leaves the back stack, so Back from the next screen does not return here.
        finish();
    }

    /**
     * App-open ad completion on the splash screen: records whether the ad was shown, then moves on.
     */
    static class AppOpenAdCompleteListener implements ClassAppDownloader.OnAdShowCompleteListener {
        /**
         * Static nested class holding an explicit activity reference instead of the implicit outer
         * one.
         */
        public final SplashActivity activity;

        public AppOpenAdCompleteListener(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAdDisplayComplete(boolean adDisplayed) {
            // Maps the boolean to the "yes"/"no" string that openNextScreen compares when choosing
            // the fail-intro route.
            if (adDisplayed) {
                this.activity.adDisplayResult = "yes";
            } else {
                this.activity.adDisplayResult = "no";
            }
            this.activity.openNextScreen();
        }
    }
}
