/*
 * Gives an activity one shared ad slot, showing either a banner or a native ad at the top or
 * bottom of its layout, as set by per-screen data. showBanner reads the screen's placement, ad
 * type and design id, shows the matching holder, and posts a call to loadBannerAd or loadNativeAd.
 * When one loader's ad unit id is empty or its load fails, it hands off once to the other loader
 * with the fallback flag cleared, so a second failure hides the holder instead of looping. The
 * public fields keep the current placement and views so callbacks and lifecycle methods can reach
 * them. activityContext is assigned here only by showBanner, which therefore has to run before the
 * loaders, onPause or onResume use it.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.ironsource.mediationsdk.IronSource;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.Models.SplashDataPojo;
import com.rallerel.documentscanner.scanpdf.R;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;

import app.listeners.KeyboardVisibilityListener;
import app.listeners.NativeAdLoadedListener;

//Activity Base For breakDown banner options and Placement Position Banner
public class AdBaseForActivity extends AppCompatActivity {
    /**
     * Set to this by showBanner; used as the Context for ad views, the native loader and the
     * IronSource pause and resume calls.
     */
    public AdBaseForActivity activityContext;
    /**
     * Replaced by every loadBannerAd call, so only the newest banner is paused, resumed or
     * destroyed here.
     */
    public AdView bannerView;
    public NativeAd nativeAd;
    /**
     * Any value other than "top", including the empty default, is treated as bottom throughout the
     * class.
     */
    public String placementPosition = "";
    /**
     * Only "banner" and "native" start a load in showBanner; any other value leaves the slot
     * visible but empty.
     */
    public String adType = "";
    /**
     * Picks the native placeholder height and ad unit in loadNativeAd: designs 5 to 8 use the
     * advanced native id, and all others use the plain native id.
     */
    public int designId = 1;
    /**
     * All six views are looked up by showBanner; findViewById leaves any of them null if the
     * current layout lacks that id.
     */
    public View topAdHolder, bottomAdHolder;
    /**
     * The placeholder text reserves the slot's height until an ad arrives, and it is hidden once a
     * banner is attached.
     */
    public TextView topPlaceText, bottomPlaceText;
    public FrameLayout topAdContainer, bottomAdContainer;

    /**
     * Frees the native ad and the current banner; no lifecycle method in this class calls it, so
     * subclasses must.
     */
    public void destActAdBanner(){
        if (nativeAd!= null) {
            nativeAd.destroy();
        }
        if (bannerView!=null){
            bannerView.destroy();
        }
    }
    @Override
    public void onPause() {
        // Pauses the banner before the superclass pause, while onResume resumes it after the
        // superclass resume.
        if (bannerView != null) {
            bannerView.pause();
        }
        super.onPause();
        IronSource.onPause(activityContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerView != null) {
            bannerView.resume();
        }
        IronSource.onResume(activityContext);
    }

    //-------------- Ads area Start here ---------------//
    public void showBanner(String screen) {
        // Must run after the content view is set, because the ad views below are found in the
        // current layout.
        activityContext = this;
        SplashDataPojo.ScreenData onlyThisScreenData = Utils.getThisScreenData(screen);
        // When no data comes back for this screen, the defaults are a bottom banner with design 1.
        if (onlyThisScreenData!=null) {
            placementPosition = onlyThisScreenData.getScreenAds().getPlacementPosition();
            adType = onlyThisScreenData.getScreenAds().getAdType();
            designId = onlyThisScreenData.getScreenAds().getDesignId();
        }
        else {
            placementPosition = "bottom";
            adType = "banner";
            designId = 1;
        }
        topAdHolder= findViewById(R.id.ad_holder);
        bottomAdHolder= findViewById(R.id.ad_holder_bottom);
        topPlaceText= findViewById(R.id.place_txt);
        bottomPlaceText= findViewById(R.id.place_txt_bottom);
        topAdContainer= findViewById(R.id.place_ad);
        bottomAdContainer= findViewById(R.id.place_ad_bottom);

        // A missing preference key yields an empty id, and both loaders treat an empty id like a
        // failed load.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ClassAppDownloader.getInstance());
        String nativeAdId = prefs.getString("x_native_ad_id","");
        String advancedAdId = prefs.getString("x_native_advance_ad_id","");
        String bannerAdId = prefs.getString("x_banner_ad_id","");

        // Only the chosen side's holder stays visible, so the slot never shows at both top and
        // bottom.
        if (placementPosition.equals("top")) {
            if (bottomAdHolder != null)
                bottomAdHolder.setVisibility(View.GONE);
            if (topAdHolder != null)
                topAdHolder.setVisibility(View.VISIBLE);
            // Posting defers the load to a later pass of the message queue, after layout has
            // usually measured the container; loadBannerAd still falls back to the window width if
            // it reads 0.
            topPlaceText.post(() -> {
                if (adType.equals("banner")) {
                    // Both branches pass true, so whichever ad type is tried first may fall back
                    // to the other once.
                    loadBannerAd(bannerAdId, nativeAdId, advancedAdId, true, designId);
                } else if (adType.equals("native")) {
                    loadNativeAd(bannerAdId, nativeAdId, advancedAdId, true, designId);
                }
            });
        } else {
            if (topAdHolder != null)
                topAdHolder.setVisibility(View.GONE);
            if (bottomAdHolder != null)
                bottomAdHolder.setVisibility(View.VISIBLE);
            bottomPlaceText.post(() -> {
                if (adType.equals("banner")) {
                    loadBannerAd(bannerAdId, nativeAdId, advancedAdId, true, designId);
                } else if (adType.equals("native")) {
                    loadNativeAd(bannerAdId, nativeAdId, advancedAdId, true, designId);
                }
            });
        }

        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this));
    }

    /**
     * Sizes the placeholder for the design, then requests a native ad; on an empty id or a failure
     * it tries a banner if isLoadBanner is true, and otherwise hides the active holder.
     */
    public final void loadNativeAd(String bannerId, String nativeId, String advanceId, boolean isLoadBanner, int designVar){
        if (!nativeId.isEmpty()) {
            int mHeight = 0;
            String finalId=nativeId;
            // Designs 5 to 8 are the taller templates, served from the advanced unit; for example
            // designVar 6 uses advanceId with 250sdp, while designVar 3 keeps nativeId with 60sdp.
            if (designVar==8) {
                mHeight=(int)getResources().getDimension(R.dimen._200sdp);
                finalId=advanceId;
            }
            else if (designVar==7) {
                mHeight=(int)getResources().getDimension(R.dimen._180sdp);
                finalId=advanceId;
            }
            else if (designVar==6) {
                mHeight=(int)getResources().getDimension(R.dimen._250sdp);
                finalId=advanceId;
            }
            else if (designVar==5) {
                mHeight=(int)getResources().getDimension(R.dimen._248sdp);
                finalId=advanceId;
            }
            else if (designVar==4) {
                mHeight=(int)getResources().getDimension(R.dimen._105sdp);
            }
            else if (designVar==3) {
                mHeight=(int)getResources().getDimension(R.dimen._60sdp);
            }
            else if (designVar==2) {
                mHeight=(int)getResources().getDimension(R.dimen._70sdp);
            }
            else if (designVar==1) {
                mHeight=(int)getResources().getDimension(R.dimen._105sdp);
            }
            else {
                mHeight=(int)getResources().getDimension(R.dimen._105sdp);
            }

            // Only the active side's placeholder is resized, so the slot already has the ad's
            // height while the request is in flight.
            if (placementPosition.equals("top")) {
                if (topPlaceText!=null){
                    topPlaceText.getLayoutParams().height = mHeight;
                    topPlaceText.requestLayout();
                }
            } else {
                if (bottomPlaceText!=null){
                    bottomPlaceText.getLayoutParams().height = mHeight;
                    bottomPlaceText.requestLayout();
                }
            }

            // NativeAdLoadedListener receives the loaded ad together with the design id, while
            // this AdListener only reacts to failure and close.
            AdLoader adLoader = new AdLoader.Builder(activityContext, finalId)
                    .forNativeAd(new NativeAdLoadedListener(this, designVar))
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Once the activity is finishing, no fallback runs and no view is
                            // touched.
                            if (!isFinishing()) {
                                // The retry passes false, so if the banner also fails, the holder
                                // is hidden instead of coming back here.
                                if (isLoadBanner){
                                    loadBannerAd(bannerId,nativeId, advanceId,false, designVar);
                                }else {
                                    if (placementPosition.equals("top")) {
                                        if (topAdHolder!=null)
                                            topAdHolder.setVisibility(View.GONE);
                                    } else {
                                        if (bottomAdHolder!=null)
                                            bottomAdHolder.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // After a close with the network up, the old ad view is cleared, the
                            // placeholder is shown again, and the same request is repeated with
                            // the same fallback flag.
                            if (Utils.isNetAvailable(activityContext)) {
                                if (placementPosition.equals("top")) {
                                    topAdContainer.removeAllViews();
                                    topPlaceText.setVisibility(View.VISIBLE);
                                } else {
                                    bottomAdContainer.removeAllViews();
                                    bottomPlaceText.setVisibility(View.VISIBLE);
                                }
                                loadNativeAd(bannerId, nativeId, advanceId, isLoadBanner, designVar);
                            }
                        }
                    })
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
        else {
            // An empty native id follows the same rules as a failed load: one banner attempt if
            // allowed, otherwise hide the holder.
            if (!isFinishing()) {
                if (isLoadBanner) {
                    loadBannerAd(bannerId, nativeId, advanceId,false, designVar);
                } else {
                    if (placementPosition.equals("top")) {
                        if (topAdHolder!=null)
                            topAdHolder.setVisibility(View.GONE);
                    } else {
                        if (bottomAdHolder!=null)
                            bottomAdHolder.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
    /**
     * Mirrors loadNativeAd, with isLoadNative as its one-time fallback flag; each call builds a
     * new AdView and stores it in bannerView.
     */
    public final void loadBannerAd(String bannerId, String nativeId, String advanceId, boolean isLoadNative, int designVar){
        if (!bannerId.isEmpty()) {
            bannerView = new AdView(activityContext);
            bannerView.setAdUnitId(bannerId);
            AdSize adSize = null;
            // Any exception while measuring leaves adSize null, and the fixed standard BANNER size
            // is used instead.
            try {
                AdSize adaptiveSize;
                View adContainer;
                if (placementPosition.equals("top")) {
                    adContainer = topAdContainer;
                } else {
                    adContainer = bottomAdContainer;
                }

                float density;
                int adWidth;
                // From API 30 the fallback width comes from current window metrics, and older
                // versions use display metrics; in both cases a non-zero container width is used
                // first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowManager windowManager = getWindowManager();
                    Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
                    if (adContainer.getWidth() == 0) {
                        adWidth = bounds.width();
                    } else {
                        adWidth = adContainer.getWidth();
                    }
                    density = getResources().getDisplayMetrics().density;
                } else {
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                    density = outMetrics.density;
                    if (adContainer.getWidth() == 0) {
                        adWidth = outMetrics.widthPixels;
                    } else {
                        adWidth = adContainer.getWidth();
                    }
                }
                // Converts pixels to dp for the adaptive size; for example, a 1080 px container at
                // density 2.75 gives 392.7, which is cast down to 392 dp.
                float adWidthDp = adWidth / density;
                adaptiveSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                        activityContext, (int) adWidthDp);
                adSize = adaptiveSize;
            } catch (Exception ignored) {
            }
            if (adSize != null) {
                bannerView.setAdSize(adSize);
            } else {
                bannerView.setAdSize(AdSize.BANNER);
            }

            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    // Same fallback rule as the native loader: one switch to native if allowed,
                    // otherwise hide the active holder.
                    if (!isFinishing()) {
                        if (isLoadNative) {
                            loadNativeAd(bannerId, nativeId, advanceId,false, designVar);
                        } else {
                            if (placementPosition.equals("top")) {
                                if (topAdHolder!=null)
                                    topAdHolder.setVisibility(View.GONE);
                            } else {
                                if (bottomAdHolder!=null)
                                    bottomAdHolder.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // A banner that arrives after the activity started finishing is never
                    // attached.
                    if (isFinishing()) {
                        return;
                    }
                    // Clears any earlier banner before attaching this one, then hides the
                    // placeholder that was holding the space.
                    if (placementPosition.equals("top")) {
                        topAdContainer.removeAllViews();
                        topAdContainer.addView(bannerView);
                        topAdContainer.setVisibility(View.VISIBLE);
                        topPlaceText.setVisibility(View.GONE);
                    } else {
                        bottomAdContainer.removeAllViews();
                        bottomAdContainer.addView(bannerView);
                        bottomAdContainer.setVisibility(View.VISIBLE);
                        bottomPlaceText.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (!isFinishing()) {
                        // With network available, an opened banner is swapped for a fresh one: the
                        // container is emptied, the placeholder is shown again, and a new load
                        // starts with the same flags.
                        if (Utils.isNetAvailable(activityContext)) {
                            if (placementPosition.equals("top")) {
                                topAdContainer.removeAllViews();
                                topPlaceText.setVisibility(View.VISIBLE);
                            } else {
                                bottomAdContainer.removeAllViews();
                                bottomPlaceText.setVisibility(View.VISIBLE);
                            }
                            // After the ad is opened, it is destroyed and a new AdView replaces
                            // bannerView.
                            bannerView.destroy();
                            loadBannerAd(bannerId,nativeId, advanceId, isLoadNative, designVar);
                        }
                    }
                }
            });
            // The load is asynchronous; the listener above decides whether the view is attached or
            // the fallback runs.
            bannerView.loadAd(new AdRequest.Builder().build());
        }
        else {
            // An empty banner id is handled exactly like a failed banner load.
            if (!isFinishing()) {
                if (isLoadNative) {
                    loadNativeAd(bannerId, nativeId, advanceId,false, designVar);
                } else {
                    if (placementPosition.equals("top")) {
                        if (topAdHolder!=null)
                            topAdHolder.setVisibility(View.GONE);
                    } else {
                        if (bottomAdHolder!=null)
                            bottomAdHolder.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
