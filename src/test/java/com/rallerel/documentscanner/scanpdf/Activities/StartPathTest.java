/*
 * Runs the launch path under Robolectric. Splash reads the stub server's config file, stores its
 * values in the default SharedPreferences and starts Privacy, AppIntro or Main, carrying any
 * shared link as the _url extra. Each test clears static state the app keeps across launches in
 * one JVM and swaps the server's config file through useConfig, which tearDown undoes. The splash
 * helper launches an intent's activity, runs the main looper until Splash finishes and returns the
 * intent it started. Routing is then checked through that intent's component class name and
 * extras.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rallerel.documentscanner.scanpdf.AppHost;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.HTTPs.ClientSideHTTP;
import com.rallerel.documentscanner.scanpdf.MainActivity;
import com.rallerel.documentscanner.scanpdf.R;
import com.rallerel.documentscanner.scanpdf.Utils.GoogleMobileAdsConsentManager;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** Start and first screens: Splash from the launcher, config, routing, Privacy, AppIntro. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    /**
     * A shared link that the tests pass padded with spaces, plain, or as intent data, and expect
     * back trimmed in _url.
     */
    private static final String LINK = "https://example.com/watch?v=1";
    private StubServer server;
    /**
     * The server's original config file, kept so tearDown can restore it after useConfig swaps in
     * a temporary one.
     */
    private File config;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        config = server.configFile;
        // These statics outlive a single test in the JVM; clearing them means no test starts with
        // the previous test's client, pending ad list or consent manager.
        ClientSideHTTP.retrofit = null;
        ClassAppDownloader.pendingAdList = null;
        GoogleMobileAdsConsentManager.instance = null;
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.configFile = config;
    }

    /** The launcher's intent, as the launcher builds it from the package manager. */
    private static Intent launcher() {
        Context app = RuntimeEnvironment.getApplication();
        // Built by the package manager so Splash sees the same action and category that a real
        // launch gives.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Shows Splash for the intent and runs it until it finishes (bounded); the screen it started, or null. */
    private static Intent splash(Intent intent, long millis) throws Exception {
        Activity splash = AppHost.launch(intent);
        // A timeout is not a failure here; nextStarted then returns whatever was started so far,
        // or null.
        AppHost.runUntil(splash::isFinishing, millis);
        return AppHost.nextStarted();
    }

    private void useConfig(String json) throws Exception {
        // Each call makes a new temp file, removed when the JVM exits, so the original config on
        // disk is never edited.
        File f = File.createTempFile("config", ".json");
        f.deleteOnExit();
        Files.writeString(f.toPath(), json);
        server.configFile = f;
    }

    private static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A wifi NetworkInfo marked available, whose detailed and plain states switch between
        // connected and disconnected with the flag.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** The config is applied; first launch -> Privacy, later -> AppIntro (intro flag on), flag off -> Main; shared links ride along. */
    @Test
    public void startAppliesConfigAndRoutes() throws Exception {
        // First launch with a padded EXTRA_TEXT: the config values land in preferences, the
        // session count becomes 1, and Splash routes to Privacy with the trimmed link and the
        // intro ad unit.
        Intent first = splash(launcher().putExtra(Intent.EXTRA_TEXT, " " + LINK + " "), 15000);
        assertEquals("full-unit", prefs.getString("x_full_ad_id", ""));
        assertEquals(1, prefs.getInt("x_is_intro_ad", 0));
        assertEquals(1, prefs.getInt("app_session_count", 0));
        assertEquals(4, (int) Utils.getThisScreenData("dashboard_activity").getScreenAds().getDesignId());
        assertEquals(PrivacyActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(LINK, first.getStringExtra("_url"));
        assertEquals("intro-unit", first.getStringExtra("AD_UNIT_ID"));

        // The second launch passes the link as intent data instead; with the intro flag on, it now
        // routes to AppIntro.
        Intent second = splash(launcher().setData(Uri.parse(LINK)), 15000);
        assertEquals(AppIntro.class.getName(), second.getComponent().getClassName());
        assertEquals(LINK, second.getStringExtra("_url"));

        // The original config text is edited by string replacement, so it must contain exactly
        // "is_intro_ad": 1 with that spacing; otherwise the config stays unchanged and the route
        // check fails.
        String introOff = new String(Files.readAllBytes(config.toPath())).replace("\"is_intro_ad\": 1", "\"is_intro_ad\": 0");
        useConfig(introOff);
        // Text that is no link yields an empty _url rather than null.
        Intent third = splash(launcher().putExtra(Intent.EXTRA_TEXT, "not a link"), 15000);
        assertEquals(MainActivity.class.getName(), third.getComponent().getClassName());
        assertEquals("", third.getStringExtra("_url"));

        // No splash ad shown and the fail-intro count not reached: the intro screen with the fail-intro ad unit.
        useConfig(introOff.replace("\"splash_fail_intro_ad_id\": \"\"", "\"splash_fail_intro_ad_id\": \"fail-unit\"")
                .replace("\"splash_fail_intro_ad_count\": 0", "\"splash_fail_intro_ad_count\": 1"));
        Intent fourth = splash(launcher(), 15000);
        assertEquals(AppIntro.class.getName(), fourth.getComponent().getClassName());
        assertEquals("fail-unit", fourth.getStringExtra("AD_UNIT_ID"));
    }

    /** Another msg_code shows its message and closes; an unreadable config falls back to defaults and moves on. */
    @Test
    public void configRefusedOrBroken() throws Exception {
        // With msg_code 0, Splash toasts the config's message and finishes without starting a
        // screen; the wait ends at the first toast.
        useConfig("{\"msg_code\": 0, \"message\": \"Please update the app\"}");
        Activity refused = AppHost.launch(launcher());
        AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 15000);
        assertTrue(refused.isFinishing());
        assertNull(AppHost.nextStarted());
        assertEquals("Please update the app", ShadowToast.getTextOfLatestToast());

        // A JSON array where an object is expected cannot be read, so the defaults apply: splash
        // ad type 2 and intro flag 1, with AppIntro as the route.
        useConfig("[]");
        Intent next = splash(launcher(), 30000);
        assertEquals(AppIntro.class.getName(), next.getComponent().getClassName());
        assertEquals(2, prefs.getInt("x_splash_ad_type", 0));
        assertEquals(1, prefs.getInt("x_is_intro_ad", 0));
    }

    /** No network shows the card; Retry without network keeps it; Retry with network back goes on. */
    @Test
    public void noNetworkShowsCardAndRetry() throws Exception {
        setNetwork(false);
        Activity splash = AppHost.launch(launcher());
        View card = splash.findViewById(R.id.noInternetCard);
        // Gives Splash one second of looper time; by then the card must show and nothing may have
        // been started.
        AppHost.runUntil(() -> false, 1000);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertNull(AppHost.nextStarted());

        splash.findViewById(R.id.retry).performClick();
        // Retry while still offline leaves the card up.
        assertEquals(View.VISIBLE, card.getVisibility());

        setNetwork(true);
        splash.findViewById(R.id.retry).performClick();
        // With the network back, Retry hides the card at once and Splash carries on to Privacy, as
        // on a first launch.
        assertEquals(View.GONE, card.getVisibility());
        AppHost.runUntil(splash::isFinishing, 15000);
        assertEquals(PrivacyActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    /** Privacy's "fast download" waits for its ad (no fill) and goes on to Main with the link. */
    @Test
    public void privacyFastDownloadGoesToMain() throws Exception {
        // Splash's first-launch route gives the Privacy intent, which is then launched with the
        // link it carried.
        Activity privacy = AppHost.launch(splash(launcher().putExtra(Intent.EXTRA_TEXT, LINK), 15000));
        privacy.findViewById(R.id.fastDownload).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // A loading dialog shows while the ad request runs, and it must be gone once Privacy
        // finishes after no ad fills.
        assertTrue(loading.isShowing());
        AppHost.runUntil(privacy::isFinishing, 15000);
        Intent main = AppHost.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(LINK, main.getStringExtra("_url"));
        assertFalse(loading.isShowing());
    }

    /** AppIntro's three slides with Next, then Main; back leaves to Main too. */
    @Test
    public void introSlidesThenMain() throws Exception {
        // A session count of 1 makes this launch a later one, so Splash routes to AppIntro instead
        // of Privacy.
        prefs.edit().putInt("app_session_count", 1).apply();
        Intent intro = splash(launcher().putExtra(Intent.EXTRA_TEXT, LINK), 15000);
        AppIntro activity = (AppIntro) AppHost.launch(intro);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        TextView heading = activity.findViewById(R.id.txtHeading);
        // The headings expected after the first and second Next clicks, that is, slides two and
        // three.
        String[] titles = {"Effortless One-Click Downloads", "Download Facebook/Instagram Videos"};
        for (String title : titles) {
            activity.findViewById(R.id.button).performClick();
            // 600 ms of looper time plus computeScroll let the pager's scroll settle before the
            // heading is read.
            AppHost.runUntil(() -> false, 600);
            pager.computeScroll();
            assertEquals(title, heading.getText().toString());
        }
        // Nothing may be started before the Next click on the last slide.
        assertNull(AppHost.nextStarted());
        activity.findViewById(R.id.button).performClick();
        AppHost.runUntil(activity::isFinishing, 15000);
        Intent main = AppHost.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(LINK, main.getStringExtra("_url"));

        // The same intro intent is launched again, and back must finish it while still passing the
        // link on.
        AppIntro again = (AppIntro) AppHost.launch(intro);
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(LINK, AppHost.nextStarted().getStringExtra("_url"));
    }
}
