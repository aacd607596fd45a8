/*
 * Runs the app's dashboard screen: it wires the drawer and the tiles, fills one ad slot (top or
 * bottom) with a native or banner ad, offers a download dialog for a URL from the launch intent or
 * the clipboard, and shows an exit dialog with its own native ad on back press. onCreate reads the
 * "dashboard_activity" screen settings into placementPosition, adType and designId before any view
 * or ad work, because every ad method uses those fields to pick its container and style.
 * loadAdIfNeeded starts the ad chain, and Dash_Native_ad and loadBannerAd each hand over to the
 * other once, with fallbackEnabled false, before the slot is hidden. isAdLoading and the adShown
 * fields are shared by these methods to avoid overlapping loads. The status-folder flow runs
 * requestWhatsAppFolderAccess, then the document-tree picker, then onActivityResult, and stores
 * the granted tree in prefs under "app_wa_path" so later taps skip the picker.
 */
package com.rallerel.documentscanner.scanpdf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import actions.DialogAction;

import app.listeners.DialogClickListener;

import app.ads.ui.AdStatusListener;
import app.ads.ui.ClickActionListener;
import app.ads.ui.ConsentDismissListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.ironsource.mediationsdk.IronSource;
import com.rallerel.documentscanner.scanpdf.Activities.FeedBack;
import com.rallerel.documentscanner.scanpdf.Activities.HowToDownload;
import com.rallerel.documentscanner.scanpdf.Activities.WebDataView;
import com.rallerel.documentscanner.scanpdf.Models.SplashDataPojo;
import com.rallerel.documentscanner.scanpdf.Utils.GoogleMobileAdsConsentManager;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;
import com.rallerel.documentscanner.scanpdf.whatsappdata.StatusForWaWabActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Every tile and drawer row registered in onCreate routes to onClick, while the settings, download
 * and rl5 views get their own listeners.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * intentUrl comes from the "_url" launch extra and clipboardUrl is set by checkClipboard; both
     * start empty so the isEmpty checks never meet null.
     */
    public String intentUrl = "", clipboardUrl = "";
    public View adHolder;
    public ClipboardManager clipboardManager;
    /**
     * Bound in onCreate; userConsentLayout starts hidden and is shown only when the consent
     * manager reports that privacy options are required.
     */
    public RelativeLayout policyLayout, rateLayout, infoLayout, shareLayout, whatsAppLayout, relLayout, rl5Layout, userConsentLayout, webDataLayout, userDetailsLayout;
    public LinearLayout facebookLayout, instaLayout, twitterLayout, tiktokLayout, pinLayout, vimeoLayout, gagLayout, pastLinkLayout;
    public DrawerLayout drawerLayout;
    public ImageView settingButton, downloadButton;
    /**
     * Built in onCreate; on grant it calls requestWhatsAppFolderAccess, and on denial it does
     * nothing.
     */
    public PermissionListener permissionListener;
    public GoogleMobileAdsConsentManager consentManager;
    /**
     * Set in onCreate, and also filled lazily in Dash_Native_ad, because ad callbacks can re-enter
     * that method.
     */
    public SharedPreferences prefs;
    public View adHolderBottom;
    /**
     * nativeAdMain holds the most recent dashboard native ad and nativeAdExit holds the most
     * recent exit-dialog ad; onDestroy releases whichever of the three is still non-null.
     */
    public NativeAd nativeAdMain, nativeAdAdvance, nativeAdExit;
    /**
     * Replaced by a new AdView on every loadBannerAd call, and paused and resumed with the
     * activity lifecycle.
     */
    public AdView bannerAdView;

    /**
     * Wall-clock milliseconds of the last checkClipboard call; onResume runs another check only
     * when more than 10 whole seconds have passed since then.
     */
    public long lastClipCheckTime = 0;
    /**
     * The first onResume checks the clipboard with isFromIntent true, so a URL passed in the
     * launch intent gets its dialog even when the clipboard holds nothing new.
     */
    public boolean firstResume = true;

    /**
     * Defaults used when no screen data exists; onCreate overwrites these three fields from the
     * "dashboard_activity" settings.
     */
    public String placementPosition = "bottom";  // top, bottom
    public String adType = "native";  // banner, native
    /**
     * Selects both the adstyle class and the placeholder height; any value outside 1 to 8 is
     * handled exactly like 4.
     */
    public int designId = 4;  // 1 to 8
    /**
     * Set true when a load chain starts. In the shown code it returns to false only where a chain
     * gives up and hides the slot, so after a successful load, later loadAdIfNeeded calls only
     * re-show the slot.
     */
    public boolean isAdLoading = false;

    /**
     * Read by loadAdIfNeeded, which skips a new load while adShownBefore is true and no more than
     * 90 seconds have passed since adShownTime.
     */
    public boolean adShownBefore = false;
    public long adShownTime = 0;

    // this is for press again to exit
    public long lastBackPressTime = 0;

    // Permission launcher for notifications
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), isGranted -> {
            }
    );

    // Copy URL dialog Action
    public static void showUrlDialog(MainActivity activity) {
        // Builds an untitled dialog with a transparent window background, so only the user_url
        // layout's own shape is visible; a tap outside or the back key closes it.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.user_url);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        RelativeLayout relativeLayout = dialog.findViewById(R.id.downloadRl);
        TextView textView = dialog.findViewById(R.id.linkTxt);
        ImageView closeButton = dialog.findViewById(R.id.close);
        // intentUrl takes priority, so the clipboard link is shown only when no URL came with the
        // launch intent.
        if (!activity.intentUrl.isEmpty()) {
            textView.setText(activity.intentUrl);
        } else {
            textView.setText(activity.clipboardUrl);
        }
        // The download row goes to DialogAction with code 2, and the close icon goes to
        // ClickActionListener with code 0, which receives the dialog it acts on.
        relativeLayout.setOnClickListener(new DialogAction(activity, dialog, 2));
        closeButton.setOnClickListener(new ClickActionListener(dialog, 0));
        dialog.show();
        // Called after show(), so the window spans the full width and its height wraps the
        // content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Closes the drawer first, so it is already shut when the user comes back from the feedback
     * screen.
     */
    public void ClickFeedback(View view) {
        closeDrawer(drawerLayout);
        startActivity(new Intent(this, FeedBack.class));
    }

    /**
     * Used by the info row in onClick; like ClickFeedback, it closes the drawer before starting
     * the next screen.
     */
    public void ClickInfo() {
        closeDrawer(drawerLayout);
        startActivity(new Intent(this, HowToDownload.class));
    }

    /**
     * ACTION_VIEW hands the policy page to whatever app handles web links; the catch means a
     * device with no such handler only logs the error instead of crashing.
     */
    public void ClickPolicy() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://policy-pages.example/2023/07/hd-video-downloader.html"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends plain text through a system chooser; the store link is built from getPackageName(), so
     * it always matches the installed application id.
     */
    public void ClickShare() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Experience the ultimate video downloading tool on your Android device. Install Video Downloader now and enjoy unlimited access to your favorite videos anytime, anywhere.\n\nDownload link: https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, "Share with..."));
    }

    /**
     * Passes true to Utils.showRateUsD; the back-press path passes false for the same dialog.
     */
    public void ClickRate() {
        Utils.showRateUsD(MainActivity.this, true);
    }

    /**
     * Closes the drawer only if it is open, through closeDrawer.
     */
    public void ClickClose(View view) {
        closeDrawer(drawerLayout);
    }

    // ========== Native Ad Implementation ==========

    public void Dash_Native_ad(String BannerId, String NativeAdId, String NativeAdvanceADId, boolean fallbackEnabled) {
        // Check if activity is finishing
        if (isFinishing()) {
            // Returning here leaves isAdLoading unchanged, because a finishing activity never
            // shows the slot again.
            return;
        }

        // Initialize prefs if null
        if (prefs == null) {
            // Dash_Native_ad can be reached from ad callbacks as well as from loadAdIfNeeded, so
            // prefs is filled here if it is still null.
            prefs = PreferenceManager.getDefaultSharedPreferences(ClassAppDownloader.getInstance());
        }

        // Continue only if a native ad ID is available
        if (NativeAdId.isEmpty()) {
            // An empty native id is handled like a failed load. Trace for adType "native" with
            // every id empty: loadAdIfNeeded calls this method with true, which calls loadBannerAd
            // with false; that finds an empty banner id, clears isAdLoading and hides the slot, so
            // the chain stops after one switch.
            if (!isFinishing()) {
                if (fallbackEnabled) {
                    // Try the next ad type instead of hiding
                    loadBannerAd(BannerId, NativeAdId, NativeAdvanceADId, false);
                } else {
                    // Hide the ad section only if no fallback
                    isAdLoading = false;
                    hideAdPlaceholder();
                }
            }
            return;
        }

        // Native ad ID is available, so show container
        if (placementPosition.equals("top")) {
            // Only the holder for the active position is made visible, and the other holder is
            // forced to GONE, so at most one of the two slots shows.
            if (adHolder != null) adHolder.setVisibility(View.VISIBLE);
            if (adHolderBottom != null) adHolderBottom.setVisibility(View.GONE);
        } else {
            if (adHolderBottom != null) adHolderBottom.setVisibility(View.VISIBLE);
            if (adHolder != null) adHolder.setVisibility(View.GONE);
        }

        // Placeholder text for the current position
        TextView place_txt;
        if (placementPosition.equals("top")) {
            // The placeholder text for the active slot reserves about the space the chosen design
            // will need until the ad arrives.
            place_txt = findViewById(R.id.place_txt);
        } else {
            place_txt = findViewById(R.id.place_txt_bottom);
        }

        // Get height based on design ID
        String finalAdUnitId = NativeAdId;
        float height = 0;
        // Height and ad unit by design: 1 and 4 give 105sdp, 2 gives 70sdp, 3 gives 60sdp, 5 gives
        // 248sdp, 6 gives 250sdp, 7 gives 180sdp and 8 gives 200sdp, all on NativeAdId for 1 to 4
        // and on NativeAdvanceADId for 5 to 8. For example, designId 6 requests the advance unit
        // and sizes the placeholder to the _250sdp dimension. Any other value takes the 105sdp
        // regular path.
        if (designId == 1) {
            height = getResources().getDimension(R.dimen._105sdp);
            finalAdUnitId = NativeAdId;
        } else if (designId == 2) {
            height = getResources().getDimension(R.dimen._70sdp);
            finalAdUnitId = NativeAdId;
        } else if (designId == 3) {
            height = getResources().getDimension(R.dimen._60sdp);
            finalAdUnitId = NativeAdId;
        } else if (designId == 4) {
            height = getResources().getDimension(R.dimen._105sdp);
            finalAdUnitId = NativeAdId;
        } else if (designId == 5) {
            height = getResources().getDimension(R.dimen._248sdp);
            finalAdUnitId = NativeAdvanceADId;
        } else if (designId == 6) {
            height = getResources().getDimension(R.dimen._250sdp);
            finalAdUnitId = NativeAdvanceADId;
        } else if (designId == 7) {
            height = getResources().getDimension(R.dimen._180sdp);
            finalAdUnitId = NativeAdvanceADId;
        } else if (designId == 8) {
            height = getResources().getDimension(R.dimen._200sdp);
            finalAdUnitId = NativeAdvanceADId;
        } else {
            height = getResources().getDimension(R.dimen._105sdp);
            finalAdUnitId = NativeAdId;
        }

        if (place_txt != null) {
            ViewGroup.LayoutParams layoutParams = place_txt.getLayoutParams();
            // getDimension returns pixels as a float, and the cast truncates it, so 288.75 px
            // becomes a 288 px placeholder.
            layoutParams.height = (int) height;
            place_txt.requestLayout();
        }

        // The forNativeAd callback runs once per loaded ad and may arrive after the user has left
        // the screen.
        AdLoader adLoader = new AdLoader.Builder(this, finalAdUnitId).forNativeAd(nativeAd -> {
            // A late ad for a finishing activity is destroyed at once instead of being attached to
            // a window that is going away.
            if (isFinishing()) {
                nativeAd.destroy();
                return;
            }

            // Each design branch builds its view with the matching adstyle class, binds the assets
            // through populateNativeAdView, centres the view over the whole container, swaps it in
            // and hides the placeholder; the final else uses adstyle4, which matches the 105sdp
            // default height.
            if (placementPosition.equals("top")) {
                FrameLayout frameLayout = findViewById(R.id.place_ad);
                // Only the latest ad is kept for onDestroy. An earlier ad is destroyed when it is
                // closed and the reload starts.
                nativeAdMain = nativeAd;
                if (designId == 1) {
                    adstyle1 adstyle1 = new adstyle1(MainActivity.this);
                    NativeAdView bigAdView = adstyle1.setStyle1(nativeAd);
                    populateNativeAdView(nativeAd, bigAdView);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    bigAdView.setLayoutParams(params);
                    // The container is cleared before addView, so a reload after onAdClosed
                    // replaces the old ad instead of stacking a second one under it.
                    frameLayout.removeAllViews();
                    // The placeholder is hidden only once the filled ad view is ready, so the slot
                    // never shows an empty gap.
                    place_txt.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.addView(bigAdView);
                } else if (designId == 2) {
                    adstyle2 adstyle2 = new adstyle2(MainActivity.this);
                    NativeAdView bigAdView = adstyle2.setStyle2(nativeAd);
                    populateNativeAdView(nativeAd, bigAdView);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    bigAdView.setLayoutParams(params);
                    frameLayout.removeAllViews();
                    place_txt.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.addView(bigAdView);
                } else if (designId == 3) {
                    adstyle3 adstyle3 = new adstyle3(MainActivity.this);
                    NativeAdView bigAdView = adstyle3.setStyle3(nativeAd);
                    populateNativeAdView(nativeAd, bigAdView);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    bigAdView.setLayoutParams(params);
                    frameLayout.removeAllViews();
                    place_txt.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.addView(bigAdView);
                } else if (designId == 4) {
                    adstyle4 adstyle4 = new adstyle4(MainActivity.this);
                    NativeAdView bigAdView = adstyle4.setStyle4(nativeAd);
                    populateNativeAdView(nativeAd, bigAdView);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    bigAdView.setLayoutParams(params);
                    frameLayout.removeAllViews();
                    place_txt.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.addView(bigAdView);
                } else if (designId == 5) {
                    adstyle5 adstyle5 = new adstyle5(MainActivity.this);
                    NativeAdView bigAdView = adstyle5.setStyle5(nativeAd);
                    populateNativeAdView(nativeAd, bigAdView);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    bigAdView.setLayoutParams(params);
                    frameLayout.removeAllViews();
                    place_txt.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.addView(bigAdView);
                } else if (designId == 6) {
                    adstyle6 adstyle6 = new adstyle6(MainActivity.this);
                    NativeAdView bigAdView = adstyle6.setStyle6(nativeAd);
                    populateNativeAdView(nativeAd, bigAdView);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    bigAdView.setLayoutParams(params);
                    frameLayout.removeAllViews();
                    place_txt.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.addView(bigAdView);
                } else if (designId == 7) {
                    adstyle7 adstyle7 = new adstyle7(MainActivity.this);
                    NativeAdView bigAdView = adstyle7.setStyle7(nativeAd);
                    populateNativeAdView(nativeAd, bigAdView);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    bigAdView.setLayoutParams(params);
                    frameLayout.removeAllViews();
                    place_txt.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.addView(bigAdView);
                } else if (designId == 8) {
                    adstyle8 adstyle8 = new adstyle8(MainActivity.this);
                    NativeAdView bigAdView = adstyle8.setStyle8(nativeAd);
                    populateNativeAdView(nativeAd, bigAdView);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    bigAdView.setLayoutParams(params);
                    frameLayout.removeAllViews();
                    place_txt.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.addView(bigAdView);
                } else {
                    // designId values outside 1 to 8 land here and render like design 4.
                    adstyle4 adstyle4 = new adstyle4(MainActivity.this);
                    NativeAdView bigAdView = adstyle4.setStyle4(nativeAd);
                    populateNativeAdView(nativeAd, bigAdView);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    bigAdView.setLayoutParams(params);
                    frameLayout.removeAllViews();
                    place_txt.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.addView(bigAdView);
                }
            } else {
                // Same as the top branch, but it uses the bottom container; the place_txt captured
                // earlier already points at the bottom placeholder.
                FrameLayout frameLayout = findViewById(R.id.place_ad_bottom);
                // The reference is overwritten without destroying the previous ad; the previous ad
                // is destroyed in onAdClosed before this reload starts.
                nativeAdMain = nativeAd;
                if (designId == 1) {
                    adstyle1 adstyle1 = new adstyle1(MainActivity.this);
                    NativeAdView bigAdView = adstyle1.setStyle1(nativeAd);
                    populateNativeAdView(nativeAd, bigAdView);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    bigAdView.setLayoutParams(params);
                    frameLayout.removeAllViews();
                    place_txt.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.addView(bigAdView);
                } else if (designId == 2) {
                    adstyle2 adstyle2 = new adstyle2(MainActivity.this);
                    NativeAdView bigAdView = adstyle2.setStyle2(nativeAd);
                    populateNativeAdView(nativeAd, bigAdView);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    bigAdView.setLayoutParams(params);
                    frameLayout.removeAllViews();
                    place_txt.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.addView(bigAdView);
                } else if (designId == 3) {
                    adstyle3 adstyle3 = new adstyle3(MainActivity.this);
                    NativeAdView bigAdView = adstyle3.setStyle3(nativeAd);
                    populateNativeAdView(nativeAd, bigAdView);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    bigAdView.setLayoutParams(params);
                    frameLayout.removeAllViews();
                    place_txt.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.addView(bigAdView);
                } else if (designId == 4) {
                    adstyle4 adstyle4 = new adstyle4(MainActivity.this);
                    NativeAdView bigAdView = adstyle4.setStyle4(nativeAd);
                    populateNativeAdView(nativeAd, bigAdView);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    bigAdView.setLayoutParams(params);
                    frameLayout.removeAllViews();
                    place_txt.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.addView(bigAdView);
                } else if (designId == 5) {
                    adstyle5 adstyle5 = new adstyle5(MainActivity.this);
                    NativeAdView bigAdView = adstyle5.setStyle5(nativeAd);
                    populateNativeAdView(nativeAd, bigAdView);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    bigAdView.setLayoutParams(params);
                    frameLayout.removeAllViews();
                    place_txt.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.addView(bigAdView);
                } else if (designId == 6) {
                    adstyle6 adstyle6 = new adstyle6(MainActivity.this);
                    NativeAdView bigAdView = adstyle6.setStyle6(nativeAd);
                    populateNativeAdView(nativeAd, bigAdView);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    bigAdView.setLayoutParams(params);
                    frameLayout.removeAllViews();
                    place_txt.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.addView(bigAdView);
                } else if (designId == 7) {
                    adstyle7 adstyle7 = new adstyle7(MainActivity.this);
                    NativeAdView bigAdView = adstyle7.setStyle7(nativeAd);
                    populateNativeAdView(nativeAd, bigAdView);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    bigAdView.setLayoutParams(params);
                    frameLayout.removeAllViews();
                    place_txt.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.addView(bigAdView);
                } else if (designId == 8) {
                    adstyle8 adstyle8 = new adstyle8(MainActivity.this);
                    NativeAdView bigAdView = adstyle8.setStyle8(nativeAd);
                    populateNativeAdView(nativeAd, bigAdView);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    bigAdView.setLayoutParams(params);
                    frameLayout.removeAllViews();
                    place_txt.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.addView(bigAdView);
                } else {
                    // designId values outside 1 to 8 render like design 4 in the bottom slot as
                    // well.
                    adstyle4 adstyle4 = new adstyle4(MainActivity.this);
                    NativeAdView bigAdView = adstyle4.setStyle4(nativeAd);
                    populateNativeAdView(nativeAd, bigAdView);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    bigAdView.setLayoutParams(params);
                    frameLayout.removeAllViews();
                    place_txt.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    frameLayout.addView(bigAdView);
                }
            }

        }).withAdListener(new AdListener() {
            // When the user comes back from an opened ad and the network is up, the slot is
            // emptied, the current ad is destroyed, the placeholder returns and the same load runs
            // again with the same arguments. With no network, the old ad stays in place.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (Utils.isNetAvailable(MainActivity.this)) {
                    FrameLayout frameLayout;
                    if (placementPosition.equals("top")) {
                        frameLayout = findViewById(R.id.place_ad);
                    } else {
                        frameLayout = findViewById(R.id.place_ad_bottom);
                    }
                    frameLayout.removeAllViews();
                    // Destroyed only after it has been removed from the container, so no view
                    // still points at a released ad.
                    nativeAdMain.destroy();
                    if (place_txt != null) place_txt.setVisibility(View.VISIBLE);
                    Dash_Native_ad(BannerId, NativeAdId, NativeAdvanceADId, fallbackEnabled);
                }
            }

            // A failed request follows the same rule as an empty id: one switch to the banner when
            // fallbackEnabled is true, otherwise the slot is hidden and isAdLoading is cleared.
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                if (!isFinishing()) {
                    if (fallbackEnabled) {
                        // Try banner ad before hiding
                        loadBannerAd(BannerId, NativeAdId, NativeAdvanceADId, false);
                    } else {
                        // Hide the ad section only if no more fallbacks
                        isAdLoading = false;
                        hideAdPlaceholder();
                    }
                }
            }
        }).build();

        // Each call issues one request, and a new AdLoader is built per call, so reloads never
        // reuse a loader.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads a native ad into an exit dialog's view. designId and placementPosition are parameters
     * that hide the fields of the same names, so the exit screen can use its own settings without
     * changing the dashboard slot. Unlike Dash_Native_ad, it always uses adId whatever the design,
     * and it has no fallback.
     */
    public void ExitDialogNative(String adId, View view, int designId, String placementPosition) {
        // Check if activity is finishing
        if (isFinishing()) {
            return;
        }

        TextView place_txt;
        if (placementPosition.equals("top")) {
            // Views are looked up in the inflated dialog view, not in the activity, because both
            // dialog layouts reuse the place_txt and place_ad ids.
            place_txt = view.findViewById(R.id.place_txt);
        } else {
            place_txt = view.findViewById(R.id.place_txt_bottom);
        }

        // Get height based on design ID
        float height = 0;
        // Same height table as Dash_Native_ad, for example 70sdp for design 2, so the dialog
        // reserves the same space as the dashboard slot would.
        if (designId == 1) {
            height = getResources().getDimension(R.dimen._105sdp);
        } else if (designId == 2) {
            height = getResources().getDimension(R.dimen._70sdp);
        } else if (designId == 3) {
            height = getResources().getDimension(R.dimen._60sdp);
        } else if (designId == 4) {
            height = getResources().getDimension(R.dimen._105sdp);
        } else if (designId == 5) {
            height = getResources().getDimension(R.dimen._248sdp);
        } else if (designId == 6) {
            height = getResources().getDimension(R.dimen._250sdp);
        } else if (designId == 7) {
            height = getResources().getDimension(R.dimen._180sdp);
        } else if (designId == 8) {
            height = getResources().getDimension(R.dimen._200sdp);
        } else {
            height = getResources().getDimension(R.dimen._105sdp);
        }

        if (place_txt != null) {
            ViewGroup.LayoutParams layoutParams = place_txt.getLayoutParams();
            layoutParams.height = (int) height;
            place_txt.requestLayout();
        }

        // If the activity is finishing when the ad arrives, the ad is destroyed and the dialog is
        // left as it is.
        AdLoader adLoader = new AdLoader.Builder(this, adId).forNativeAd(nativeAd -> {
            if (isFinishing()) {
                nativeAd.destroy();
                return;
            }

            FrameLayout frameLayout;
            if (placementPosition.equals("top")) {
                frameLayout = view.findViewById(R.id.place_ad);
            } else {
                frameLayout = view.findViewById(R.id.place_ad_bottom);
            }
            // The previous exit dialog's ad is destroyed; the last one is destroyed in onDestroy.
            if (nativeAdExit != null) nativeAdExit.destroy();
            nativeAdExit = nativeAd;
            // Every branch, including the fallback to adstyle4, assigns the view before it is
            // added below.
            NativeAdView nativeAdView = null;
            if (designId == 1) {
                adstyle1 adstyle1 = new adstyle1(MainActivity.this);
                nativeAdView = adstyle1.setStyle1(nativeAd);
                populateNativeAdView(nativeAd, nativeAdView);
            } else if (designId == 2) {
                adstyle2 adstyle2 = new adstyle2(MainActivity.this);
                nativeAdView = adstyle2.setStyle2(nativeAd);
                populateNativeAdView(nativeAd, nativeAdView);
            } else if (designId == 3) {
                adstyle3 adstyle3 = new adstyle3(MainActivity.this);
                nativeAdView = adstyle3.setStyle3(nativeAd);
                populateNativeAdView(nativeAd, nativeAdView);
            } else if (designId == 4) {
                adstyle4 adstyle4 = new adstyle4(MainActivity.this);
                nativeAdView = adstyle4.setStyle4(nativeAd);
                populateNativeAdView(nativeAd, nativeAdView);
            } else if (designId == 5) {
                adstyle5 adstyle5 = new adstyle5(MainActivity.this);
                nativeAdView = adstyle5.setStyle5(nativeAd);
                populateNativeAdView(nativeAd, nativeAdView);
            } else if (designId == 6) {
                adstyle6 adstyle6 = new adstyle6(MainActivity.this);
                nativeAdView = adstyle6.setStyle6(nativeAd);
                populateNativeAdView(nativeAd, nativeAdView);
            } else if (designId == 7) {
                adstyle7 adstyle7 = new adstyle7(MainActivity.this);
                nativeAdView = adstyle7.setStyle7(nativeAd);
                populateNativeAdView(nativeAd, nativeAdView);
            } else if (designId == 8) {
                adstyle8 adstyle8 = new adstyle8(MainActivity.this);
                nativeAdView = adstyle8.setStyle8(nativeAd);
                populateNativeAdView(nativeAd, nativeAdView);
            } else {
                adstyle4 adstyle4 = new adstyle4(MainActivity.this);
                nativeAdView = adstyle4.setStyle4(nativeAd);
                populateNativeAdView(nativeAd, nativeAdView);
            }

            // The dialog container is cleared, the placeholder hidden and the bound view added, in
            // the same order as for the dashboard slot.
            frameLayout.removeAllViews();
            place_txt.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.addView(nativeAdView);
        }).withAdListener(new AdListener() {
            // On failure the sized placeholder simply stays, and the dialog's buttons still work.
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Silently ignore the error
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    // ========== Ad Common Tasks ==========

    public final void hideAdPlaceholder() {
        // Only the holder for the current placementPosition is hidden, and nothing is done once
        // the activity is finishing.
        if (!isFinishing()) {
            if (placementPosition.equals("top")) {
                if (adHolder != null) adHolder.setVisibility(View.GONE);
            } else {
                if (adHolderBottom != null) adHolderBottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike hideAdPlaceholder, there is no finishing check, and it also touches only the holder
     * for the current position.
     */
    public final void showAdPlaceholder() {
        if (placementPosition.equals("top")) {
            if (adHolder != null) adHolder.setVisibility(View.VISIBLE);
        } else {
            if (adHolderBottom != null) adHolderBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the drawer only from the START edge, and only if it is open, so calling it on a
     * closed drawer does nothing.
     */
    public final void closeDrawer(DrawerLayout drawerLayout) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public final void requestWhatsAppFolderAccess() {
        // A tree URI saved by onActivityResult counts as valid only if it still contains
        // Utils.fetchWAPath(); then the picker is skipped and the ad-gated route of
        // openWhatsAppStatus(1) is used.
        String path = prefs.getString("app_wa_path", "");
        if (!path.isEmpty() && path.contains(Utils.fetchWAPath())) {
            openWhatsAppStatus(1);
        } else if (Utils.isInstalled("com.whatsapp")) {

            // Reached only when no usable grant is stored and the package is installed; the picker
            // result comes back in onActivityResult with request code 641.
            StorageManager sm = (StorageManager) MainActivity.this.getSystemService(Context.STORAGE_SERVICE);
            String statusPath = Utils.fetchWaOrWaBPath("com.whatsapp");
            Intent intent;
            // On Android 10 and later the picker intent comes from the primary volume. Its initial
            // URI has "/root/" changed to "/document/" and gets "%3A" (an encoded colon) plus
            // statusPath appended, so a URI ending in /root/primary becomes /document/primary%3A
            // followed by statusPath, and the picker opens in that folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                intent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
                Uri uri = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
                String initialUri = uri.toString();
                initialUri = initialUri.replace("/root/", "/document/");
                initialUri += "%3A" + statusPath;
                uri = Uri.parse(initialUri);
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
            } else {
                // Older versions build the same document URI on the primary external storage
                // provider directly.
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse("content://com.android.externalstorage.documents/document/primary%3A" + statusPath));
            }

            // Asks for read, write, prefix and persistable grants; onActivityResult then keeps
            // only a persistable read grant.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            try {
                // startActivityForResult is wrapped so a device with no document picker only logs
                // the error.
                startActivityForResult(intent, 641);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utils.showCustToastMsg("App is not Installed", MainActivity.this, false);
        }
    }

    public final void checkClipboard(boolean isFromIntent) {
        // cb_url is the last clipboard link already offered, and clipboardUrl is reset so a link
        // from an earlier check is not offered again.
        final String cb_url = prefs.getString("ad_copy_url", "");
        clipboardUrl = "";
        lastClipCheckTime = System.currentTimeMillis();

        // Posting with a 100 ms delay on a view runs the read on the UI thread after onResume
        // returns; recent Android versions allow clipboard reads only while the app's window has
        // focus.
        downloadButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each link in the guard keeps the following getItemAt(0) from running on a
                // missing clip or an empty clip.
                if (clipboardManager != null && clipboardManager.getPrimaryClip() != null && clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0 && clipboardManager.getPrimaryClip().getItemAt(0) != null) {
                    ClipData.Item itemAt = clipboardManager.getPrimaryClip().getItemAt(0);
                    if (itemAt != null) {
                        // coerceToText turns any clip item, including a URI or an intent, into
                        // text before it is trimmed and checked as a URL.
                        String url = itemAt.coerceToText(MainActivity.this).toString().trim();
                        if (!url.isEmpty() && Utils.IsThatValidUrl(url)) {
                            // A URL is offered only if it differs, ignoring case, from the stored
                            // one, and it is stored at once. For example, after the same link is
                            // copied twice, the second resume leaves clipboardUrl empty and shows
                            // no dialog.
                            if (cb_url.isEmpty() || !cb_url.equalsIgnoreCase(url)) {
                                clipboardUrl = url;
                                prefs.edit().putString("ad_copy_url", clipboardUrl).apply();
                            }
                        }
                    }
                }

                // On the first resume the dialog also opens for a launch-intent URL alone; on
                // later resumes only a new clipboard link opens it.
                if (isFromIntent) {
                    if (!intentUrl.isEmpty() || !clipboardUrl.isEmpty()) {
                        showUrlDialog(MainActivity.this);
                    }
                } else {
                    if (!clipboardUrl.isEmpty()) {
                        showUrlDialog(MainActivity.this);
                    }
                }
            }
        }, 100);

    }

    /**
     * 1 goes through ShowAppAd with the "dashboard_whatsapp" placement and AdStatusListener code
     * 0; any other value opens StatusForWaWabActivity directly, which is how onActivityResult
     * continues right after a fresh grant.
     */
    public final void openWhatsAppStatus(int appType) {
        if (appType == 1) {
            ClassAppDownloader.getInstance().ShowAppAd(MainActivity.this, "dashboard_whatsapp", new AdStatusListener(this, 0));
        } else {
            startActivity(new Intent(this, StatusForWaWabActivity.class));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 641 is the request code used by requestWhatsAppFolderAccess.
        if (requestCode == 641) {
            if (resultCode != RESULT_OK) {
                // A cancelled or failed pick clears the stored path, so the next tap opens the
                // picker again.
                prefs.edit().putString("app_wa_path", "").apply();
                return;
            }
            if (data == null || data.getData() == null) return;
            Uri treeUri = data.getData();
            String treeUriStr = treeUri.toString();
            String originalPath = Utils.fetchWAPath();
            // Only a tree whose URI contains the expected status path is accepted; any other
            // folder gets an error toast and is not stored.
            if (treeUriStr.contains(originalPath)) {
                // The persistable read permission keeps the tree readable after a restart, and the
                // stored URI string is what requestWhatsAppFolderAccess checks next time.
                MainActivity.this.grantUriPermission(getPackageName(), treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ContentResolver resolver = getContentResolver();
                resolver.takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                prefs.edit().putString("app_wa_path", treeUri.toString()).apply();
                openWhatsAppStatus(0);
            } else {
                Utils.showCustToastMsg("Invalid Path Selection. Please try later", MainActivity.this, false);
            }
        }
    }

    // ========== Override Methods ==========

    @Override
    public void onBackPressed() {
        // With "exit_activity" screen data, back opens an exit dialog with its own ad. Without it,
        // back shows the rate dialog or goes through the press-again-to-exit logic.
        SplashDataPojo.ScreenData screenData = Utils.getThisScreenData("exit_activity");

        if (screenData != null) {
            // The dashboard slot is hidden while the dialog is up; loadAdIfNeeded brings it back
            // if the dialog is dismissed without a button.
            hideAdPlaceholder();

            String placementPosition = screenData.getScreenAds().getPlacementPosition();
            int designId = screenData.getScreenAds().getDesignId();
            // The exit ad always uses the regular native unit id, whatever designId the exit
            // settings give.
            String adUnitId = prefs.getString("x_native_ad_id", "");

            // Set once a dialog button has handled the dismiss
            final boolean[] isHandled = {false};

            // "top" shows a centred Dialog with Exit and Cancel buttons, and any other value shows
            // a non-draggable bottom sheet with only an Exit button.
            if (placementPosition.equals("top")) {
                Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = getLayoutInflater();
                View view1 = inflater.inflate(R.layout.center_exite_dialog, null);
                dialog.setContentView(view1);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                // The ad request starts before the dialog is shown; its callback fills view1
                // whenever the ad arrives.
                ExitDialogNative(adUnitId, view1, designId, placementPosition);
                TextView btnExit = view1.findViewById(R.id.tvOk);
                TextView btnCancel = view1.findViewById(R.id.tvCancel);

                // Exit button
                btnExit.setOnClickListener(new DialogClickListener(this, isHandled, dialog, 2));

                // Cancel button
                btnCancel.setOnClickListener(new DialogAction(isHandled, dialog, 1));

                // Handle back button / outside tap / any other dismiss
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (!isHandled[0]) {
                            // Dialog dismissed without clicking Exit or Cancel
                            loadAdIfNeeded();
                        }
                    }
                });

                // Shown first and sized afterwards, so the width is full and the height wraps the
                // content, as in showUrlDialog.
                dialog.show();
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                BottomSheetDialog dialog = new BottomSheetDialog(this);
                LayoutInflater inflater = getLayoutInflater();
                View view1 = inflater.inflate(R.layout.bottom_for_exit_ad_details, null);
                dialog.setContentView(view1);
                // Dragging is turned off so the sheet cannot be swiped away; back or an outside
                // tap still dismiss it and reach onDismiss.
                dialog.getBehavior().setDraggable(false);
                ExitDialogNative(adUnitId, view1, designId, placementPosition);

                TextView btnExit = view1.findViewById(R.id.btnExit);

                // The bottom sheet passes code 3 where the centred dialog's Exit passes code 2.
                btnExit.setOnClickListener(new DialogClickListener(this, isHandled, dialog, 3));

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (!isHandled[0]) {
                            // Dialog dismissed without clicking Exit
                            loadAdIfNeeded();
                        }
                    }
                });

                dialog.show();
            }
        } else {
            // Without exit screen data, nothing happens while the activity is finishing.
            if (!isFinishing()) {
                boolean userRatedApp = prefs.getBoolean("app_user_rated_app", false);
                int sessionCount = prefs.getInt("app_session_count", 0);
                boolean showRateUsDialog;
                // The rate dialog shows only if the user has not rated, isFirstLaunchAd is true,
                // and the session count is a multiple of 5. For example, a count of 10 shows it
                // and 7 does not; 0 also counts as a multiple.
                if (userRatedApp || !ClassAppDownloader.getInstance().isFirstLaunchAd || sessionCount % 5 != 0) {
                    showRateUsDialog = false;
                } else {
                    showRateUsDialog = true;
                }

                if (showRateUsDialog) {
                    Utils.showRateUsD(MainActivity.this, false);
                } else {
                    // Press again to exit logic
                    if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                        Utils.showCustToastMsg("Press again to exit", MainActivity.this, false);
                        lastBackPressTime = System.currentTimeMillis();
                    } else {
                        finishAffinity();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Content tiles go through ShowAppAd with their own placement key and an AdStatusListener
        // code from 1 to 8; the listener receives the activity for what comes next.
        if (view.getId() == R.id.facebookLL) {
            ClassAppDownloader.getInstance().ShowAppAd(MainActivity.this, "dashboard_facebook", new AdStatusListener(this, 1));
        } else if (view.getId() == R.id.instaLL) {
            ClassAppDownloader.getInstance().ShowAppAd(MainActivity.this, "dashboard_instagram", new AdStatusListener(this, 2));
        } else if (view.getId() == R.id.twitterLL) {
            ClassAppDownloader.getInstance().ShowAppAd(MainActivity.this, "dashboard_twitter", new AdStatusListener(this, 3));
        } else if (view.getId() == R.id.tiktokLL) {
            ClassAppDownloader.getInstance().ShowAppAd(MainActivity.this, "dashboard_tiktok", new AdStatusListener(this, 4));
        } else if (view.getId() == R.id.vimLL) {
            ClassAppDownloader.getInstance().ShowAppAd(MainActivity.this, "dashboard_vimeo", new AdStatusListener(this, 5));
        } else if (view.getId() == R.id.pinLL) {
            // On Android 10 and lower, the status tile first asks for storage permissions through
            // TedPermission, and permissionListener continues to requestWhatsAppFolderAccess on
            // grant. Newer versions go straight to the folder picker.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                TedPermission.create().setPermissionListener(permissionListener).setRationaleTitle("Storage Permission").setRationaleMessage("Please allow storage permission to view your status").setDeniedTitle("Permission denied").setDeniedMessage("If you reject permission,you can not use this feature\n\nPlease turn on permissions at [Setting] > [Permission]").setGotoSettingButtonText("Settings").setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).check();
            } else {
                requestWhatsAppFolderAccess();
            }
        } else if (view.getId() == R.id.gagLL) {
            ClassAppDownloader.getInstance().ShowAppAd(MainActivity.this, "dashboard_9gag", new AdStatusListener(this, 6));
        } else if (view.getId() == R.id.rl1) {
            // Calls ClickCnter before opening WebDataView, as the settings button also does.
            ClassAppDownloader.getInstance().ClickCnter();
            startActivity(new Intent(this, WebDataView.class));
        } else if (view.getId() == R.id.policy) {
            ClickPolicy();
        } else if (view.getId() == R.id.userconsent) {
            // The privacy options form opens only if a consent manager exists;
            // ConsentDismissListener receives this activity for the dismiss callback.
            if (consentManager != null) {
                consentManager.showPrivacyOptionsForm(MainActivity.this, new ConsentDismissListener(this));
            }
        } else if (view.getId() != R.id.userDetails && view.getId() != R.id.relL) {
            if (view.getId() == R.id.share) {
                ClickShare();
            } else if (view.getId() == R.id.relWhatsApp) {
                ClassAppDownloader.getInstance().ShowAppAd(MainActivity.this, "dashboard_localvideo", new AdStatusListener(this, 7));
            } else if (view.getId() == R.id.rate) {
                ClickRate();
            } else if (view.getId() == R.id.info) {
                ClickInfo();
            } else if (view.getId() == R.id.pastLinkLL) {
                ClassAppDownloader.getInstance().ShowAppAd(MainActivity.this, "dashboard_add_url", new AdStatusListener(this, 8));
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // The layout must be set before any findViewById below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The screen settings are read first because the holder visibility and loadAdIfNeeded
        // below both depend on placementPosition, adType and designId.
        SplashDataPojo.ScreenData screenData = Utils.getThisScreenData("dashboard_activity");
        if (screenData != null) {
            placementPosition = screenData.getScreenAds().getPlacementPosition();
            adType = screenData.getScreenAds().getAdType();
            designId = screenData.getScreenAds().getDesignId();
        }

        // prefs must be ready before loadAdIfNeeded reads the ad ids and before the notification
        // counter below.
        prefs = PreferenceManager.getDefaultSharedPreferences(ClassAppDownloader.getInstance());

        consentManager = GoogleMobileAdsConsentManager.getInstance(ClassAppDownloader.getInstance());

        whatsAppLayout = findViewById(R.id.relWhatsApp);
        webDataLayout = findViewById(R.id.rl1);
        policyLayout = findViewById(R.id.policy);
        userConsentLayout = findViewById(R.id.userconsent);
        // Kept hidden until the isPrivacyOptionsRequired check at the end of onCreate decides.
        userConsentLayout.setVisibility(View.GONE);
        relLayout = findViewById(R.id.relL);
        infoLayout = findViewById(R.id.info);
        rateLayout = findViewById(R.id.rate);
        shareLayout = findViewById(R.id.share);
        userDetailsLayout = findViewById(R.id.userDetails);
        drawerLayout = findViewById(R.id.main_drawer);
        settingButton = findViewById(R.id.setting);
        downloadButton = findViewById(R.id.download);
        facebookLayout = findViewById(R.id.facebookLL);
        instaLayout = findViewById(R.id.instaLL);
        twitterLayout = findViewById(R.id.twitterLL);
        tiktokLayout = findViewById(R.id.tiktokLL);
        pinLayout = findViewById(R.id.pinLL);
        vimeoLayout = findViewById(R.id.vimLL);
        gagLayout = findViewById(R.id.gagLL);
        pastLinkLayout = findViewById(R.id.pastLinkLL);
        adHolder = findViewById(R.id.ad_holder);
        adHolderBottom = findViewById(R.id.ad_holder_bottom);

        // Sets the initial visibility of the two holders to match the placement; any value other
        // than "top" means bottom.
        if (placementPosition.equals("top")) {
            adHolder.setVisibility(View.VISIBLE);
            adHolderBottom.setVisibility(View.GONE);
        } else {
            adHolder.setVisibility(View.GONE);
            adHolderBottom.setVisibility(View.VISIBLE);
        }

        rl5Layout = findViewById(R.id.rl5);
        facebookLayout.setOnClickListener(this);
        instaLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        tiktokLayout.setOnClickListener(this);
        pinLayout.setOnClickListener(this);
        vimeoLayout.setOnClickListener(this);
        gagLayout.setOnClickListener(this);
        pastLinkLayout.setOnClickListener(this);
        webDataLayout.setOnClickListener(this);
        policyLayout.setOnClickListener(this);
        userConsentLayout.setOnClickListener(this);
        userDetailsLayout.setOnClickListener(this);
        relLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        whatsAppLayout.setOnClickListener(this);

        // A missing "_url" extra leaves intentUrl as the empty default.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intentUrl = extras.getString("_url", "");
        }

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        getWindow().setStatusBarColor(Color.parseColor("#000000"));
        // Calls ClickCnter, then opens the drawer from the START edge, the same edge closeDrawer
        // checks.
        settingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ClassAppDownloader.getInstance().ClickCnter();
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        // Opening the downloads list goes through the ad gate in DownloadsClickListener.
        downloadButton.setOnClickListener(new DownloadsClickListener(this));

        rl5Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, HowToDownload.class));
            }
        });

        // Used only by the TedPermission request in onClick for Android 10 and lower.
        permissionListener = new PermissionListener() {
            public void onPermissionGranted() {
                MainActivity.this.requestWhatsAppFolderAccess();
            }

            public void onPermissionDenied(List<String> list) {
            }
        };

        // Load ad if needed (with time check)
        loadAdIfNeeded();

        // Called after the dashboard ad load has started, with this activity passed in.
        ClassAppDownloader.getInstance().LoadAdsOVerApp(this);

        // On Android 13 and later, with notifications off and POST_NOTIFICATIONS not granted,
        // there are two paths. When the system wants a rationale, the settings snackbar shows only
        // when notification_value is a multiple of 3, and the count goes up on every such launch:
        // counts 0, 3 and 6 show it, while 1, 2, 4 and 5 stay silent. Otherwise the system
        // permission prompt is launched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (!notificationManager.areNotificationsEnabled() && ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                    int notiCount = prefs.getInt("notification_value", 0);
                    if (notiCount % 3 == 0) {
                        Snackbar.make(findViewById(R.id.main_drawer), "Enable Notification to Get recommended notification from app", Snackbar.LENGTH_LONG).setAction("Open Settings", new ClickActionListener(this, 1)).show();
                    }
                    prefs.edit().putInt("notification_value", notiCount + 1).apply();
                } else {
                    // Ask for the permission through the launcher
                    permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        }

        // The consent row is shown only when the manager reports that privacy options are
        // required.
        if (consentManager.isPrivacyOptionsRequired()) {
            userConsentLayout.setVisibility(View.VISIBLE);
        } else {
            userConsentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDestroy() {
        // Releases every ad reference that is still held before the activity is torn down; each is
        // checked for null because any load may never have completed.
        if (nativeAdMain != null) {
            nativeAdMain.destroy();
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (nativeAdAdvance != null) {
            nativeAdAdvance.destroy();
        }
        if (nativeAdExit != null) {
            nativeAdExit.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // The banner is paused before super.onPause, and IronSource gets the lifecycle event, as
        // that SDK expects for each pause and resume.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.resume();
        }

        // On later resumes the clipboard is checked only when more than 10 whole seconds have
        // passed. Because toSeconds truncates, a return after 10.9 s counts as 10 and skips the
        // check, while 11.2 s counts as 11 and runs it.
        if (firstResume) {
            firstResume = false;
            checkClipboard(true);
        } else {
            if (lastClipCheckTime == 0) {
                checkClipboard(false);
            } else {
                long timeDiff = System.currentTimeMillis() - lastClipCheckTime;
                long secondsPassed = TimeUnit.MILLISECONDS.toSeconds(timeDiff);
                if (secondsPassed > 10) {
                    checkClipboard(false);
                }
            }
        }

        // Forwards the resume to IronSource, mirroring onPause.
        IronSource.onResume(this);
    }

    public final void loadAdIfNeeded() {
        // Called from onCreate and when an exit dialog is dismissed without a button; while the
        // activity is finishing nothing is shown or loaded.
        if (isFinishing()) {
            return;
        }

        boolean shouldLoadAd = true;

        // Within 90 seconds of adShownTime no new ad is requested. For example, 60 s after it, the
        // slot is only re-shown; after 91 s a load runs.
        if (adShownBefore && adShownTime != 0) {
            long currentTime = System.currentTimeMillis();
            long timePassed = currentTime - adShownTime;
            long secondsPassed = TimeUnit.MILLISECONDS.toSeconds(timePassed);

            if (secondsPassed <= 90) {
                shouldLoadAd = false;
            }
        }

        // If a load is already running, or the 90-second window blocks one, only the placeholder
        // is shown, so one chain never overlaps another.
        if (!isAdLoading) {
            if (shouldLoadAd) {
                isAdLoading = true;
                showAdPlaceholder();

                // Ids missing from prefs read as empty strings, and the load methods treat an
                // empty id as a failure and fall back.
                final String BannerId = prefs.getString("x_banner_ad_id", "");
                final String NativeAdId = prefs.getString("x_native_ad_id", "");
                final String NativeAdvanceADId = prefs.getString("x_native_advance_ad_id", "");

                // "banner" starts with the banner and any other adType starts with the native ad;
                // in both cases fallbackEnabled true allows one switch.
                if (adType.equals("banner")) {
                    loadBannerAd(BannerId, NativeAdId, NativeAdvanceADId, true);
                } else {
                    Dash_Native_ad(BannerId, NativeAdId, NativeAdvanceADId, true);
                }
            } else {
                showAdPlaceholder();
            }
        } else {
            showAdPlaceholder();
        }
    }

    /**
     * Binds the assets by ids that every adstyle layout shares. A missing body or call-to-action
     * is made INVISIBLE, which keeps its space, while a missing icon is made GONE. setNativeAd
     * comes last, after the asset views are registered, so the SDK can track the filled view.
     */
    public final void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        try {
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadBannerAd(String BannerId, String NativeAdId, String NativeAdvanceADId, boolean fallbackEnabled) {
        // An empty banner id switches to the native ad once when fallbackEnabled is true;
        // otherwise it clears isAdLoading and hides the slot.
        if (BannerId.isEmpty()) {
            if (!isFinishing()) {
                if (fallbackEnabled) {
                    // Try native ad as fallback
                    Dash_Native_ad(BannerId, NativeAdId, NativeAdvanceADId, false);
                } else {
                    isAdLoading = false;
                    hideAdPlaceholder();
                }
            }
            return;
        }

        // A new AdView replaces the field on each call, so a reload after onAdOpened never reuses
        // the destroyed view.
        bannerAdView = new AdView(MainActivity.this);
        bannerAdView.setAdUnitId(BannerId);

        // The adaptive size is computed from the slot width; if that throws, adSize stays null and
        // the standard BANNER size is used below.
        AdSize adSize = null;
        try {
            FrameLayout adContainer;
            if (placementPosition.equals("top")) {
                adContainer = findViewById(R.id.place_ad);
            } else {
                adContainer = findViewById(R.id.place_ad_bottom);
            }

            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // A width in pixels divided by the density gives dp. For example, a 1080 px
            // container at density 2.75 gives an adaptive banner 392 dp wide.
            float density = outMetrics.density;
            // A container that has not been laid out yet reports width 0, so the full screen width
            // is used instead.
            float adWidthPixels = adContainer.getWidth();
            if (adWidthPixels == 0) {
                adWidthPixels = outMetrics.widthPixels;
            }
            int adWidth = (int) (adWidthPixels / density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(MainActivity.this, adWidth);
        } catch (Exception e) {
            // Silently handle
        }

        if (adSize != null) {
            bannerAdView.setAdSize(adSize);
        } else {
            bannerAdView.setAdSize(AdSize.BANNER);
        }

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (!isFinishing()) {
                    if (fallbackEnabled) {
                        // Try native ad as fallback
                        Dash_Native_ad(BannerId, NativeAdId, NativeAdvanceADId, false);
                    } else {
                        // Hide the ad section only if no fallback
                        isAdLoading = false;
                        hideAdPlaceholder();
                    }
                }
            }

            @Override
            public void onAdLoaded() {
                // The banner view is added to the container only after it has loaded, so the
                // placeholder stays until there is something to show.
                super.onAdLoaded();
                if (isFinishing()) {
                    return;
                }
                FrameLayout adContainer;
                TextView place_txt;
                if (placementPosition.equals("top")) {
                    adContainer = findViewById(R.id.place_ad);
                    place_txt = findViewById(R.id.place_txt);
                } else {
                    adContainer = findViewById(R.id.place_ad_bottom);
                    place_txt = findViewById(R.id.place_txt_bottom);
                }
                place_txt.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
                // Clearing first leaves only the newest banner in the slot after reloads.
                adContainer.removeAllViews();
                adContainer.addView(bannerAdView);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (Utils.isNetAvailable(MainActivity.this)) {
                    FrameLayout adContainer;
                    TextView place_txt;
                    if (placementPosition.equals("top")) {
                        adContainer = findViewById(R.id.place_ad);
                        place_txt = findViewById(R.id.place_txt);
                    } else {
                        adContainer = findViewById(R.id.place_ad_bottom);
                        place_txt = findViewById(R.id.place_txt_bottom);
                    }
                    adContainer.removeAllViews();
                    place_txt.setVisibility(View.VISIBLE);
                    // Opening the banner also triggers a reload with the same fallback setting.
                    // The container is emptied and the opened banner destroyed first, so the
                    // placeholder shows until the new ad loads.
                    bannerAdView.destroy();
                    loadBannerAd(BannerId, NativeAdId, NativeAdvanceADId, fallbackEnabled);
                }
            }
        });

        // Also set here, because the fallback path can reach this method without passing through
        // loadAdIfNeeded.
        isAdLoading = true;
        // The request starts only after the size and listener are set, since an AdView needs its
        // ad size before it loads.
        bannerAdView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The download icon's click: the interstitial gate, then InitAdCallback opens the downloaded
     * videos screen through NavClickTask.
     */
    public static final class DownloadsClickListener implements View.OnClickListener {
        /**
         * The activity that ShowAppAd works on, kept so InitAdCallback can reach it through this
         * listener.
         */
        public final MainActivity mainActivity;

        public DownloadsClickListener(MainActivity mainActivity) {
            this.mainActivity = mainActivity;
        }

        @Override
        public void onClick(View view) {
            // Passes this listener to InitAdCallback under the "dashboard_downloaded_videos"
            // placement, so the callback can reach mainActivity when ShowAppAd finishes.
            ClassAppDownloader.getInstance().ShowAppAd(mainActivity, "dashboard_downloaded_videos", new InitAdCallback(this));
        }
    }
}
