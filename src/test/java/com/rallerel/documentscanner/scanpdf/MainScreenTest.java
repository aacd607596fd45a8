/*
 * Drives MainActivity under Robolectric the way a user reaches it. Each test rewrites the server's
 * JSON config into a temp file and runs SplashActivity from a launcher or share intent. It then
 * builds MainActivity from the intent the splash started, and taps views, sends back keys and
 * pumps the main looper through AppHost.runUntil. The server, the first config file and the splash
 * controller are fields shared by splashToMain, screenAds and the @After hook, which points the
 * server back at the first config. Static state in ClassAppDownloader (pendingAdList,
 * adClickCounter, interstitialAd, appOpenManager) is changed directly to steer the later cases of
 * a test.
 */
package com.rallerel.documentscanner.scanpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;


import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rallerel.documentscanner.scanpdf.Activities.FeedBack;
import com.rallerel.documentscanner.scanpdf.Activities.HowToDownload;
import com.rallerel.documentscanner.scanpdf.Activities.LocalVideo;
import com.rallerel.documentscanner.scanpdf.Activities.SocialMediaVidDownloader;
import com.rallerel.documentscanner.scanpdf.Activities.SplashActivity;
import com.rallerel.documentscanner.scanpdf.Activities.WebDataView;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;
import com.rallerel.documentscanner.scanpdf.whatsappdata.StatusForWaWabActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StubServer;

/** The main screen: link dialog, platform tiles, drawer, back/exit and the ads on the screens. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set by splashToMain; it stays null until then, which restoreConfig checks for.
     */
    private StubServer server;
    /**
     * Captured only on the first splashToMain of a test, so a second call (as in linkDialog) still
     * starts from the original config rather than the previous temp file.
     */
    private File givenConfig;
    /**
     * Kept so screenAds can destroy the splash before sending the process to the background.
     */
    private ActivityController<SplashActivity> splash;

    @After
    public void restoreConfig() {
        // Guarded so a test that fails before splashToMain has set both fields does not throw here
        // as well.
        if (server != null && givenConfig != null) server.configFile = givenConfig;
    }

    /**
     * The main screen as the app reaches it: the launcher's splash fetches the server's config (intro off,
     * these screens' ad data, these other values) and opens MainActivity, which is then shown.
     */
    private Intent splashToMain(Intent launch, String screens, Object... values) throws Exception {
        server = AppHost.server();
        if (givenConfig == null) givenConfig = server.configFile;
        // The config is always re-read from givenConfig, so keys put by an earlier call in the
        // same test do not carry over.
        JSONObject cfg = new JSONObject(new String(Files.readAllBytes(givenConfig.toPath()), StandardCharsets.UTF_8));
        cfg.put("is_intro_ad", 0);
        cfg.put("screen_data", new JSONArray(screens));
        // Extra values are read as key/value pairs, e.g. ("ad_click_count", 2) puts 2 under that
        // key; an odd trailing element is ignored because i + 1 < length fails for it.
        for (int i = 0; i + 1 < values.length; i += 2) cfg.put((String) values[i], values[i + 1]);
        File f = File.createTempFile("config", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), cfg.toString().getBytes(StandardCharsets.UTF_8));
        // From here the server hands out the edited temp file, which is deleted when the JVM
        // exits.
        server.configFile = f;
        // With no intent given, the package manager's launch intent is used, as a tap on the app
        // icon would send.
        if (launch == null) launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup() runs create, start and resume; the returned intent is whatever MainActivity
        // start the splash makes within 20000 ms, and callers build MainActivity from it
        // themselves.
        splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        return AppHost.started(MainActivity.class, 20000);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Builds one screen_data entry; e.g. screen("exit_activity", "native", 2, "top") gives
     * {"screen_name":"exit_activity","screen_ads":{"ad_type":"native","design_id":2,"placement_position":"top"}}.
     * Values are pasted in unescaped, so they must hold no quote.
     */
    private static String screen(String name, String type, int design, String place) {
        return "{\"screen_name\":\"" + name + "\",\"screen_ads\":{\"ad_type\":\"" + type + "\",\"design_id\":" + design
                + ",\"placement_position\":\"" + place + "\"}}";
    }

    private static void idle() throws InterruptedException {
        // The condition is never true, so the looper is always run for the full 300 ms, letting
        // posted work and short delays finish.
        AppHost.runUntil(() -> false, 300);
    }

    /** Waits for the drawer's slide to settle (Robolectric draws no frames, so its scroll is pumped here). */
    private static boolean drawerOpen(MainActivity main, boolean open) throws InterruptedException {
        return AppHost.runUntil(() -> {
            // Each poll advances the slide one step, as a drawn frame would.
            main.drawerLayout.computeScroll();
            return main.drawerLayout.isDrawerOpen(GravityCompat.START) == open;
        }, 2000);
    }

    /** The device's back key on that screen. */
    private static void back(Activity screen) {
        // Activity acts on back at the key-up of a tracked key-down, so both events are sent.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static Dialog shownDialog() throws InterruptedException {
        // Waits up to 2000 ms; the assert below then fails with a message instead of a null dialog
        // reaching the caller.
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 2000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", d != null && d.isShowing());
        return d;
    }

    /** A link on the clipboard is offered once; Download opens the paste-link screen with it; a shared link wins. */
    @Test
    public void linkDialog() throws Exception {
        // An empty screens list gives the main screen no ad slots.
        Intent toMain = splashToMain(null, "[]");
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Put on the clipboard before MainActivity is built, so its first resume finds the link.
        clip.setPrimaryClip(ClipData.newPlainText("l", "https://example.com/watch/clip1"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        Dialog d = shownDialog();
        assertEquals("https://example.com/watch/clip1", ((TextView) d.findViewById(R.id.linkTxt)).getText().toString());
        d.findViewById(R.id.downloadRl).performClick();
        assertFalse(d.isShowing());
        // Download closes the dialog and starts the paste-link screen with type "All" and the link
        // under "_url".
        Intent paste = AppHost.started(SocialMediaVidDownloader.class, 1000);
        assertEquals("All", paste.getStringExtra("type"));
        assertEquals("https://example.com/watch/clip1", paste.getStringExtra("_url"));

        // Back on the screen more than 10 s later with the same link on the clipboard: not offered again.
        ShadowDialog.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Pausing and resuming makes the screen look at the clipboard again; with ShadowDialog
        // reset above, any new dialog would show as the latest.
        main.pause().resume();
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        // A link shared into the app: Splash carries it, the dialog shows it, close dismisses it.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app().getPackageName())
                .putExtra(Intent.EXTRA_TEXT, "https://example.com/watch/clip2");
        // An explicit class so the share intent reaches the splash.
        send.setClassName(app(), "com.rallerel.documentscanner.scanpdf.Activities.SplashActivity");
        Intent shared = splashToMain(send, "[]");
        // The splash passes the shared text on to MainActivity under "_url".
        assertEquals("https://example.com/watch/clip2", shared.getStringExtra("_url"));
        AppHost.launch(shared);
        d = shownDialog();
        assertEquals("https://example.com/watch/clip2", ((TextView) d.findViewById(R.id.linkTxt)).getText().toString());
        d.findViewById(R.id.close).performClick();
        assertFalse(d.isShowing());
    }

    private static Intent tap(MainActivity main, int id) {
        // The click is followed by an idle so posted starts happen before the started intent is
        // read.
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = AppHost.nextStarted();
        // The message names the view by its resource entry name, e.g. "facebookLL".
        assertNotNull("nothing started by " + main.getResources().getResourceEntryName(id), next);
        return next;
    }

    /** Each tile opens its screen (through the interstitial gate, which finds no ad). */
    @Test
    public void platformTiles() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch(splashToMain(null, "[]"));
        idle();
        // Takes whatever the launch itself started, so each tap below reads only its own intent.
        AppHost.nextStarted();
        String[][] social = {{"facebookLL", "Facebook"}, {"instaLL", "Instagram"}, {"twitterLL", "Twitter"},
                {"tiktokLL", "TikTok"}, {"pastLinkLL", "All"}};
        for (String[] t : social) {
            // Ids are looked up by name so the loop can report which tile failed.
            Intent i = tap(main, main.getResources().getIdentifier(t[0], "id", main.getPackageName()));
            assertEquals(t[0], SocialMediaVidDownloader.class.getName(), i.getComponent().getClassName());
            assertEquals(t[1], i.getStringExtra("type"));
        }
        Intent vimeo = tap(main, R.id.vimLL);
        assertEquals(WebDataView.class.getName(), vimeo.getComponent().getClassName());
        assertEquals("https://vimeo.com/watch", vimeo.getStringExtra("_webadd"));
        Intent gag = tap(main, R.id.gagLL);
        assertEquals("https://9gag.com", gag.getStringExtra("_webadd"));
        assertEquals(WebDataView.class.getName(), tap(main, R.id.rl1).getComponent().getClassName());
        Intent local = tap(main, R.id.relWhatsApp);
        assertEquals(LocalVideo.class.getName(), local.getComponent().getClassName());
        assertEquals("1", local.getStringExtra("from_"));

        // WhatsApp: not installed -> toast; installed -> folder picker; the granted status folder -> status saver.
        main.findViewById(R.id.pinLL).performClick();
        assertEquals("App is not Installed", ShadowToast.getTextOfLatestToast());
        PackageInfo wa = new PackageInfo();
        wa.packageName = "com.whatsapp";
        shadowOf(app().getPackageManager()).installPackage(wa);
        // A primary emulated volume rooted at the app's external files dir, so the storage manager
        // has a primary volume for the folder picker.
        shadowOf(app().getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                app().getExternalFilesDir(null), "Internal", Process.myUserHandle(), "mounted").setIsPrimary(true).setIsEmulated(true).build());
        Intent pick = tap(main, R.id.pinLL);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        // A tree on the Download folder is rejected with a toast.
        Uri wrong = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload");
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(wrong));
        assertEquals("Invalid Path Selection. Please try later", ShadowToast.getTextOfLatestToast());
        // The tree for the path from Utils.fetchWAPath() is accepted and opens the status screen.
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3A" + Utils.fetchWAPath());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(StatusForWaWabActivity.class.getName(), AppHost.started(StatusForWaWabActivity.class, 1000).getComponent().getClassName());
        // A later tap goes straight to the status screen with no picker.
        assertEquals(StatusForWaWabActivity.class.getName(), tap(main, R.id.pinLL).getComponent().getClassName());
    }

    /** The drawer opens; how-to, feedback (empty text refused), share chooser, rate dialog, policy. */
    @Test
    public void drawer() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch(splashToMain(null, "[]"));
        idle();
        AppHost.nextStarted();
        // The settings button opens the drawer; drawerOpen pumps the slide until it has settled.
        main.findViewById(R.id.setting).performClick();
        assertTrue(drawerOpen(main, true));
        main.findViewById(R.id.drawerClose).performClick();
        assertTrue(drawerOpen(main, false));

        Intent how = tap(main, R.id.info);
        assertEquals(HowToDownload.class.getName(), how.getComponent().getClassName());
        HowToDownload howTo = (HowToDownload) AppHost.launch(how);
        assertEquals("1. Enter the desired video URL or perform a search", howTo.headingTxt.getText().toString());
        // Each Next moves the pager one page; the heading is checked after the first move, and
        // after the third the button reads "Got It".
        for (int page = 1; page <= 3; page++) {  // Next slides on (the pager's scroll pumped as a frame would)
            int p = page;
            howTo.nextBtn.performClick();
            assertTrue(AppHost.runUntil(() -> {
                howTo.viewPager.computeScroll();
                return howTo.currentPage == p;
            }, 2000));
            if (p == 1) assertEquals("2. Click on the video to start playback", howTo.headingTxt.getText().toString());
        }
        assertEquals("Got It", howTo.nextTxt.getText().toString());
        howTo.nextBtn.performClick();
        // Next on the last page finishes the how-to screen.
        assertTrue(howTo.isFinishing());

        Intent fb = tap(main, R.id.feedback);
        assertEquals(FeedBack.class.getName(), fb.getComponent().getClassName());
        FeedBack feedBack = (FeedBack) AppHost.launch(fb);
        // Submitting empty text shows a toast and keeps the screen open.
        feedBack.findViewById(R.id.submitBtn).performClick();
        assertEquals(feedBack.getString(R.string.plz_write_feedback), ShadowToast.getTextOfLatestToast());
        assertFalse(feedBack.isFinishing());
        feedBack.feedbackText.setText("works well");
        feedBack.findViewById(R.id.submitBtn).performClick();
        // With text, the screen finishes within 3000 ms and shows "success!".
        assertTrue(AppHost.runUntil(feedBack::isFinishing, 3000));
        assertEquals("success!", ShadowToast.getTextOfLatestToast());

        Intent share = tap(main, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the ACTION_SEND intent, whose text holds a store link ending in the
        // package id.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + main.getPackageName()));

        assertEquals(Intent.ACTION_VIEW, tap(main, R.id.policy).getAction());

        // Rate: 2 stars -> feedback with the rating; 5 stars -> the store, and the rating is kept.
        main.findViewById(R.id.rate).performClick();
        Dialog rate = shownDialog();
        ((RatingBar) rate.findViewById(R.id.rateBar)).setRating(2);
        rate.findViewById(R.id.rateSubmit).performClick();
        assertFalse(rate.isShowing());
        Intent low = AppHost.nextStarted();
        assertEquals(FeedBack.class.getName(), low.getComponent().getClassName());
        assertEquals("user_rating_2", low.getStringExtra("page_url"));
        main.findViewById(R.id.rate).performClick();
        rate = shownDialog();
        ((RatingBar) rate.findViewById(R.id.rateBar)).setRating(5);
        rate.findViewById(R.id.rateSubmit).performClick();
        // At 5 stars the store page opens and the "app_user_rated_app" preference is set to true.
        assertEquals("market://details?id=" + main.getPackageName(), AppHost.nextStarted().getDataString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("app_user_rated_app", false));
    }

    /** Back shows the exit dialog per the config (top: Cancel stays, Exit closes; bottom: Exit closes), else rate or press again. */
    @Test
    public void backAndExit() throws Exception {
        // Two exit entries: native design 2 on top first, then native design 1 at the bottom; the
        // front entry of ClassAppDownloader.pendingAdList is the one used.
        Intent toMain = splashToMain(null, "[" + screen("exit_activity", "native", 2, "top") + ","
                + screen("exit_activity", "native", 1, "bottom") + "]");
        MainActivity main = (MainActivity) AppHost.launch(toMain);
        idle();
        back(main);
        Dialog top = shownDialog();
        assertFalse(top instanceof BottomSheetDialog);
        // Design 2 sizes the top placeholder to _70sdp; dimen truncates that to whole pixels, as
        // layout heights are stored.
        assertEquals(dimen(main, R.dimen._70sdp), top.findViewById(R.id.place_txt).getLayoutParams().height);
        // The dashboard's banner before the dialog; after Cancel and an idle a different banner
        // object is expected.
        Object shownAd = main.bannerAdView;
        top.findViewById(R.id.tvCancel).performClick();
        assertFalse(top.isShowing());
        assertFalse(main.isFinishing());
        idle();
        assertNotSame(shownAd, main.bannerAdView);  // the dashboard ad is asked for again
        back(main);
        top = shownDialog();
        top.findViewById(R.id.tvOk).performClick();
        assertTrue(main.isFinishing());

        // Dropping the front entry leaves the bottom design 1 entry in front.
        ClassAppDownloader.pendingAdList.remove(0);  // now the bottom sheet
        main = (MainActivity) AppHost.launch(toMain);
        idle();
        back(main);
        Dialog bottom = shownDialog();
        assertTrue(bottom instanceof BottomSheetDialog);
        // Bottom design 1 gives the placeholder _105sdp.
        assertEquals(dimen(main, R.dimen._105sdp), bottom.findViewById(R.id.place_txt_bottom).getLayoutParams().height);
        bottom.findViewById(R.id.btnExit).performClick();
        assertTrue(main.isFinishing());

        ClassAppDownloader.pendingAdList.clear();  // no exit data: rate dialog on every 5th session, else press again
        // With no exit entries, a session count of 5 gives the rate dialog on back.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("app_session_count", 5).apply();
        main = (MainActivity) AppHost.launch(toMain);
        idle();
        ShadowDialog.reset();
        back(main);
        shownDialog().findViewById(R.id.rateLater).performClick();
        // Changed after launch and still effective, so the count is read at each back press; 6
        // gives the press-again toast.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("app_session_count", 6).apply();
        back(main);
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second back press finishes the screen.
        back(main);
        assertTrue(main.isFinishing());
    }

    /** An interstitial that is shown at once: its impression and its close. */
    private static final class ShownAd extends InterstitialAd {
        /**
         * Kept so show() can call back into the app's handlers.
         */
        private FullScreenContentCallback callback;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            // All three callbacks run inside show(), in the order a real ad reports them: shown,
            // impression, dismissed.
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            callback.onAdDismissedFullScreenContent();
        }
    }

    /** The ad slots follow the config's screen data; the interstitial gate counts clicks and goes on; an ad impression is logged. */
    @Test
    public void screenAds() throws Exception {
        // Dashboard: banner design 1 on top, then native design 7 at the bottom; paste-link:
        // native design 6 on top. The ad counter starts at 1, an interstitial is tried at 2
        // clicks, and loading waits 300 ms.
        Intent toMain = splashToMain(null, "[" + screen("dashboard_activity", "banner", 1, "top") + ","
                        + screen("dashboard_activity", "native", 7, "bottom") + ","
                        + screen("past_link_activity", "native", 6, "top") + "]",
                "ad_starting_count", 1, "ad_click_count", 2, "loading_ad_milisec_delay", 300);
        // Dashboard, top banner first: its slot shows, the banner is asked for; no fill -> native (design 1) -> closed.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, toMain).create();
        // Only created, so the slots can be checked before any ad is loaded.
        MainActivity main = c.get();
        assertEquals(View.VISIBLE, main.adHolder.getVisibility());
        assertEquals(View.GONE, main.adHolderBottom.getVisibility());
        // The top banner entry is in front, so a banner is requested at create.
        assertNotNull(main.bannerAdView);
        c.start().postCreate(null).resume().visible();
        idle();
        // No banner fill, so the native fallback with design 1 sizes the placeholder to _105sdp,
        // and with no native fill either the slot is hidden.
        assertEquals(dimen(main, R.dimen._105sdp), main.findViewById(R.id.place_txt).getLayoutParams().height);
        assertEquals(View.GONE, main.adHolder.getVisibility());
        // Drains what the launch started.
        AppHost.nextStarted();

        // Home and back (the splash is gone by then): the process goes to the background and returns, and the
        // app-open ad that has loaded is shown once.
        int[] appOpenShown = {0};
        // An app-open ad that only counts its shows.
        ClassAppDownloader.getInstance().appOpenManager.ad = new AppOpenAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            }

            @Override
            public void show(Activity activity) {
                appOpenShown[0]++;
            }
        };
        // Marks the ad as loaded just now.
        ClassAppDownloader.getInstance().appOpenManager.loadedAtMillis = System.currentTimeMillis();
        // The splash is destroyed first; otherwise it would still count as a started activity and
        // the process would not go to the background.
        splash.pause().stop().destroy();
        c.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // past the process lifecycle's 700 ms pause delay
        // CREATED is the process owner's state once no activity is started.
        assertEquals(Lifecycle.State.CREATED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
        c.restart().start().resume();
        // Coming back shows the loaded app-open ad exactly once.
        assertEquals(1, appOpenShown[0]);

        // Counter 1 (of 2): no ad, straight on.
        assertEquals(1, ClassAppDownloader.adClickCounter);
        ShadowDialog.reset();
        // At counter 1 the tap opens the screen at once and shows no dialog.
        main.findViewById(R.id.facebookLL).performClick();
        assertEquals("Facebook", AppHost.nextStarted().getStringExtra("type"));
        assertNull(ShadowDialog.getLatestDialog());
        // Counter 2: the loading dialog while an interstitial loads; no fill -> on to the screen.
        assertEquals(2, ClassAppDownloader.adClickCounter);
        // At counter 2 a loading dialog shows while an interstitial is requested.
        main.findViewById(R.id.instaLL).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Nothing starts right after the click; the screen opens only once the load gives no fill,
        // within 3000 ms, and the dialog is closed by then.
        assertNull(AppHost.nextStarted());
        Intent insta = AppHost.started(SocialMediaVidDownloader.class, 3000);
        assertEquals("Instagram", insta.getStringExtra("type"));
        assertFalse(loading.isShowing());
        // A loaded interstitial: shown after the delay, its impression goes to the log server, the counter moves on.
        int logged = server.logLines.get();
        // With an ad already loaded, the tap shows it and then opens the screen.
        ClassAppDownloader.getInstance().interstitialAd = new ShownAd();
        main.findViewById(R.id.twitterLL).performClick();
        assertEquals("Twitter", AppHost.started(SocialMediaVidDownloader.class, 3000).getStringExtra("type"));
        assertEquals(3, ClassAppDownloader.adClickCounter);
        // The impression reaches the server's log within 5000 ms.
        assertTrue(AppHost.runUntil(() -> server.logLines.get() > logged, 5000));

        // Dashboard, bottom native design 7 first (the advance unit's height), no banner until it fails.
        ClassAppDownloader.pendingAdList.remove(0);
        main = Robolectric.buildActivity(MainActivity.class, toMain).create().get();
        assertEquals(View.GONE, main.adHolder.getVisibility());
        assertEquals(View.VISIBLE, main.adHolderBottom.getVisibility());
        // No banner is requested while the native entry comes first.
        assertNull(main.bannerAdView);
        // Design 7 sizes the bottom placeholder to _180sdp.
        assertEquals(dimen(main, R.dimen._180sdp), main.findViewById(R.id.place_txt_bottom).getLayoutParams().height);

        // The paste-link screen's slot: native design 6 on top with its height; no fill -> banner -> closed.
        ActivityController<SocialMediaVidDownloader> p = Robolectric.buildActivity(SocialMediaVidDownloader.class, insta).create();
        SocialMediaVidDownloader paste = p.get();
        // The paste-link screen's entry places its slot on top.
        assertEquals(View.VISIBLE, paste.topAdHolder.getVisibility());
        assertEquals(View.GONE, paste.bottomAdHolder.getVisibility());
        p.start().postCreate(null).resume().visible();
        idle();
        // Design 6 gives the top placeholder _250sdp; after the native gets no fill, a banner view
        // is made.
        assertEquals(dimen(paste, R.dimen._250sdp), paste.topPlaceText.getLayoutParams().height);
        assertNotNull(paste.bannerView);
    }

    private static int dimen(Activity a, int id) {
        // getDimension returns float pixels; the cast truncates to the int pixels that layout
        // params hold.
        return (int) a.getResources().getDimension(id);
    }
}
