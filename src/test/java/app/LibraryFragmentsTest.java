/*
 * Drives one small class per test under Robolectric, each with inputs built in the test, and
 * checks the result by what its target records or returns. setUp calls AppHost.server() and keeps
 * the Robolectric application, which supplies preferences, system services, views and resources.
 * prefs() empties a named SharedPreferences store before use, so stored ids start from a value the
 * test writes itself. MultiTargetDispatcher, NativeAdEventTask, IdSupplierTask, TestSuiteViewTask
 * and QueryCursorFactory take an integer kind that selects which behaviour runs, so one class is
 * built several times with different kinds.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.LocaleManager;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.app.AppLocalesStorageHelper;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;
import androidx.sqlite.db.framework.CorruptionHandler;
import androidx.sqlite.db.framework.QueryCursorFactory;
import androidx.work.impl.utils.IdGenerator;

import app.callbacks.MultiTargetDispatcher;
import app.jobs.ids.IdSupplierTask;
import app.jobs.ids.JobIdAllocator;
import app.misc.AppLocalesInitializer;
import app.misc.DialogKeyEventDispatcher;
import app.misc.HashUtil;
import app.misc.ThemedCacheReflector;
import app.nativead.events.NativeAdEventTask;
import app.testsuite.ui.TestSuiteViewTask;

import com.applovin.exoplayer2.e.p;
import com.applovin.exoplayer2.i.c_2;
import com.applovin.exoplayer2.i.d_2;
import com.applovin.exoplayer2.i.k;
import com.applovin.exoplayer2.m.m_2;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.firebase.messaging.WithinAppServiceConnection;
import com.google.protobuf.ByteString;
import com.ironsource.environment.events.AdEvent;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.adunit.tracking.AdEventReporter;
import com.ironsource.mediationsdk.adunit.tracking.AdEventType;
import com.ironsource.mediationsdk.events.ProviderEventManager;
import com.ironsource.mediationsdk.testSuite.TestSuiteActivity;
import com.ironsource.mediationsdk.testSuite.TestSuiteViews;
import com.rallerel.documentscanner.scanpdf.AppHost;
import com.rallerel.documentscanner.scanpdf.R;
import com.vungle.ads.BannerView;
import com.vungle.ads.NativeAd;
import com.vungle.ads.internal.platform.AndroidPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import intents.IntentCompletion;
import kotlin.LazyKt;
import okhttp3.EventListener;
import unnamed.ByteStringStoreKt;
import unnamed.ByteStringStoreOuterClass;

/** Each library fragment's public call, on input of its own. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest {
    /**
     * The Robolectric application, read again before every test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Called before the application is read, and its returned server is not kept.
        AppHost.server();
        app = RuntimeEnvironment.getApplication();
    }

    private SharedPreferences prefs(String name) {
        // MODE_PRIVATE plus a clear gives each test a store holding only what it writes next.
        SharedPreferences store = app.getSharedPreferences(name, Context.MODE_PRIVATE);
        // commit rather than apply, so the clear has finished before the caller puts its own
        // values.
        store.edit().clear().commit();
        return store;
    }

    @Test
    public void appLocalesInitializerHandsStoredLocalesToSystemOnce() {
        // The system LocaleManager is where the initializer's handover of stored locales is
        // observed.
        LocaleManager localeManager = app.getSystemService(LocaleManager.class);
        // The component whose enabled state shows that the handover has already happened.
        ComponentName holder = new ComponentName(app, "androidx.appcompat.app.AppLocalesMetadataHolderService");
        AppLocalesStorageHelper.persistLocales(app, "fr-FR");
        // The first run passes the stored "fr-FR" to the system and enables the holder component;
        // 1 is PackageManager's enabled state.
        new AppLocalesInitializer(app).run();
        assertEquals("fr-FR", localeManager.getApplicationLocales().toLanguageTags());
        assertEquals(1, app.getPackageManager().getComponentEnabledSetting(holder));

        // After "de-DE" is stored, a second run still leaves "fr-FR", so the stored locales are
        // passed on only once.
        AppLocalesStorageHelper.persistLocales(app, "de-DE");
        new AppLocalesInitializer(app).run();
        assertEquals("fr-FR", localeManager.getApplicationLocales().toLanguageTags());
    }

    @Test
    public void dialogKeyEventDispatcherReportsWhetherTheDialogConsumedTheKey() {
        AppCompatDialog dialog = new AppCompatDialog(app, R.style.AppTheme);
        // The listener consumes only KEYCODE_A, so the dispatcher's return value must follow the
        // dialog's decision: true for A, false for B.
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_A);
        DialogKeyEventDispatcher dispatcher = new DialogKeyEventDispatcher(dialog);
        assertTrue(dispatcher.superDispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(dispatcher.superDispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B)));
    }

    @Test
    public void hashUtilFallsBackToMd5Hex() {
        // The expected value is the MD5 hex digest of "abc", which is what the fallback named in
        // the test's title produces when the util is built with "x".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", new HashUtil("x").hash("abc"));
    }

    @Test
    public void themedCacheReflectorClearsUnthemedEntries() throws Exception {
        // DrawableCache and ThemedResourceCache are hidden framework classes, so they are built
        // and called through reflection with access forced on.
        Constructor<?> make = Class.forName("android.content.res.DrawableCache").getDeclaredConstructor();
        make.setAccessible(true);
        Object cache = make.newInstance();
        Method put = Class.forName("android.content.res.ThemedResourceCache")
                .getDeclaredMethod("put", long.class, android.content.res.Resources.Theme.class, Object.class, int.class, boolean.class);
        Method get = Class.forName("android.content.res.ThemedResourceCache")
                .getDeclaredMethod("get", long.class, android.content.res.Resources.Theme.class);
        put.setAccessible(true);
        get.setAccessible(true);
        Drawable.ConstantState state = new ColorDrawable(0xFF00FF00).getConstantState();
        // A null theme stores an unthemed entry under key 7, and the get that follows returns that
        // same state.
        put.invoke(cache, 7L, null, state, 0, false);
        assertSame(state, get.invoke(cache, 7L, null));
        // After clearing, the unthemed entry under key 7 is gone, so the get returns null.
        ThemedCacheReflector.clearUnthemedCache(cache);
        assertNull(get.invoke(cache, 7L, null));
    }

    @Test
    public void idSupplierTaskTakesNextAlarmIdOrResolvesLazy() {
        SharedPreferences store = prefs("fragtest_alarm_ids");
        // With 5 stored as the next alarm id, kind 0 returns 5 and writes back 6.
        store.edit().putInt("next_alarm_manager_id", 5).commit();
        assertEquals(5, new IdSupplierTask(new IdGenerator(store), 0).call());
        assertEquals(6, store.getInt("next_alarm_manager_id", -1));
        // Kind 1 ignores the id generator and returns the lazy's value.
        assertEquals("bid-token", new IdSupplierTask(LazyKt.lazyOf("bid-token"), 1).call());
    }

    @Test
    public void jobIdAllocatorRestartsAtRangeStart() {
        SharedPreferences store = prefs("fragtest_job_ids");
        // With the range 10 to 12, calls return 10, 11, 12, then wrap back to 10, after which the
        // stored next id is 11.
        JobIdAllocator allocator = new JobIdAllocator(new IdGenerator(store), 10, 12);
        assertEquals(10, allocator.call());
        assertEquals(11, allocator.call());
        assertEquals(12, allocator.call());
        assertEquals(10, allocator.call());
        assertEquals(11, store.getInt("next_job_scheduler_id", -1));
    }

    @Test
    public void testSuiteViewTaskSwapsViewsOnceOrFinishes() {
        TestSuiteActivity activity = Robolectric.buildActivity(TestSuiteActivity.class).setup().get();
        View loading = new View(activity);
        View suite = new View(activity);
        suite.setVisibility(View.GONE);
        // The container is replaced with a plain FrameLayout holding only the loading view, so the
        // swap can be checked by counting its children.
        activity.c = new FrameLayout(activity);
        activity.c.addView(loading);
        activity.d = new TestSuiteViews(loading, suite);
        // Kind 0 is run twice: the container still ends up with exactly one child, the suite view,
        // made visible, so a repeated swap adds nothing.
        new TestSuiteViewTask(activity, 0).run();
        new TestSuiteViewTask(activity, 0).run();
        assertEquals(1, activity.c.getChildCount());
        assertSame(suite, activity.c.getChildAt(0));
        assertEquals(View.VISIBLE, suite.getVisibility());
        assertFalse(activity.isFinishing());
        // Kind 1 finishes the activity rather than swapping views.
        new TestSuiteViewTask(activity, 1).run();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeAdEventTaskReportsToTheListenerSetAtRunTime() {
        List<String> heard = new ArrayList<>();
        LevelPlayNativeAd ad = new LevelPlayNativeAd();
        AdInfo info = new AdInfo();
        // The task is built before any listener exists on the ad, so it has to read the listener
        // when it runs rather than when it is built.
        NativeAdEventTask impression = new NativeAdEventTask(ad, info, 0);
        ad.c = new LevelPlayNativeAdListener() {
            @Override
            public void onAdClicked(LevelPlayNativeAd nativeAd, AdInfo adInfo) {
                heard.add("click " + (nativeAd == ad && adInfo == info));
            }

            @Override
            public void onAdImpression(LevelPlayNativeAd nativeAd, AdInfo adInfo) {
                heard.add("impression " + (nativeAd == ad && adInfo == info));
            }
        };
        // Kind 0 reports an impression and kind 1 a click, each with the same ad and info objects.
        impression.run();
        new NativeAdEventTask(ad, info, 1).run();
        // With the listener removed, the third run records nothing, which is why the list holds
        // exactly two entries.
        ad.c = null;
        impression.run();
        assertEquals(List.of("impression true", "click true"), heard);
    }

    @Test
    public void adEventReporterDropsUntrackedEventsAndSendsKnownOnes() throws Exception {
        Map<String, Object> shared = new HashMap<>();
        // Fields that the supplier adds to every event; a caller's own value for the same key
        // wins.
        shared.put("sessionDepth", 3);
        shared.put("reason", "provider");
        AdEventReporter interstitial = new AdEventReporter(IronSource.AD_UNIT.INTERSTITIAL,
                AdEventReporter.EventSource.MEDIATION, type -> shared);
        List<AdEvent> sent = new ArrayList<>();
        // Sent events are captured in a list instead of going to the default sender.
        interstitial.eventSender = sent::add;
        interstitial.reportEvent(AdEventType.AD_REWARDED, null, 1L);     // not in the interstitial table
        interstitial.reportEvent(AdEventType.SHOW_AD_SUCCESS, null, 2L); // -1 for mediation
        // Only this event is sent: its id is 2001, it keeps the given timestamp, the caller's
        // "reason" replaces "provider", and sessionDepth 3 comes from the shared map.
        interstitial.reportEvent(AdEventType.LOAD_AD, Collections.singletonMap("reason", "caller"), 1234L);
        assertEquals(1, sent.size());
        assertEquals(2001, sent.get(0).getEventId());
        assertEquals(1234L, sent.get(0).getTimestamp());
        assertEquals("caller", sent.get(0).getAdditionalData().getString("reason"));
        assertEquals(3, sent.get(0).getAdditionalData().getInt("sessionDepth"));

        // ProviderEventManager is a singleton that keeps its events across tests, so its size is
        // read before reporting and new events are looked for from that index.
        int before = ProviderEventManager.getInstance().getEvents().size();
        // A rewarded-video reporter with no eventSender set and no data supplier puts LOAD_AD, as
        // id 1000, into the provider event list.
        new AdEventReporter(IronSource.AD_UNIT.REWARDED_VIDEO, AdEventReporter.EventSource.MEDIATION, null)
                .reportEvent(AdEventType.LOAD_AD, null, 5L);
        List<AdEvent> provider = ProviderEventManager.getInstance().getEvents();
        assertEquals(before + 1, provider.size());
        assertEquals(1000, provider.get(before).getEventId());
    }

    @Test
    public void cursorFactoryBindsQueryArgumentsOrDelegates() {
        // An in-memory database, because the path is null, closed at the end of the test.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (id INTEGER, name TEXT)");
        db.execSQL("INSERT INTO t VALUES (1, 'one'), (2, 'two')");
        // Kind 0 binds parameter 1 to 2 from the query object and ignores the empty selection
        // arguments, so the row with id 2 ("two") is returned.
        QueryCursorFactory binding = new QueryCursorFactory((androidx.sqlite.db.SupportSQLiteQuery) program -> program.bindLong(1, 2), 0);
        try (Cursor c = db.rawQueryWithFactory(binding, "SELECT name FROM t WHERE id = ?", FrameworkSQLiteDatabase.EMPTY_STRING_ARRAY, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("two", c.getString(0));
        }
        List<Object> seen = new ArrayList<>();
        // Kind 1 hands database, driver, edit table and query to the given function, which records
        // the database and table and builds the cursor itself.
        QueryCursorFactory delegating = new QueryCursorFactory((kotlin.jvm.functions.Function4<SQLiteDatabase, Object, String, Object, Cursor>)
                (database, driver, editTable, query) -> {
                    seen.add(database);
                    seen.add(editTable);
                    return new SQLiteCursor((android.database.sqlite.SQLiteCursorDriver) driver, editTable,
                            (android.database.sqlite.SQLiteQuery) query);
                }, 1);
        try (Cursor c = db.rawQueryWithFactory(delegating, "SELECT name FROM t WHERE id = ?", new String[]{"1"}, "t")) {
            assertTrue(c.moveToFirst());
            assertEquals("one", c.getString(0));
        }
        // The delegate ran exactly once, with this database and the edit table "t".
        assertEquals(List.of(db, "t"), seen);
        db.close();
    }

    @Test
    public void corruptionHandlerHandsCallbackTheWrappedDatabase() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        List<SupportSQLiteDatabase> corrupted = new ArrayList<>();
        // The holder starts empty; the handler fills it with the wrapper on the first corruption
        // report.
        FrameworkSQLiteOpenHelper.DBRefHolder ref = new FrameworkSQLiteOpenHelper.DBRefHolder(null);
        CorruptionHandler handler = new CorruptionHandler(new SupportSQLiteOpenHelper.Callback() {
            @Override
            public void onCorruption(SupportSQLiteDatabase wrapped) {
                corrupted.add(wrapped);
            }
        }, ref);
        // Reported twice: both calls hand the callback the same wrapper, the one kept in the
        // holder, which wraps this database.
        handler.onCorruption(db);
        handler.onCorruption(db);
        assertEquals(2, corrupted.size());
        assertSame(ref.db, corrupted.get(0));
        assertSame(corrupted.get(0), corrupted.get(1));
        assertTrue(ref.db.isDelegate(db));
        db.close();
    }

    @Test
    public void byteStringStoreDslBuildsTheData() {
        // A DSL over a fresh builder; _build returns the message with the data set through the
        // DSL.
        ByteStringStoreKt.Dsl dsl = ByteStringStoreKt.Dsl.Companion._create(ByteStringStoreOuterClass.ByteStringStore.newBuilder());
        dsl.setData(ByteString.copyFromUtf8("stored"));
        assertEquals("stored", dsl._build().getData().toStringUtf8());
    }

    @Test
    public void multiTargetDispatcherLibraryBranchesReachTheirTargets() throws Exception {
        // Input content: consumed whole by the view's receiver -> true; a view without one -> false.
        View receiver = new View(app);
        List<Uri> received = new ArrayList<>();
        ViewCompat.setOnReceiveContentListener(receiver, new String[]{"image/*"}, (v, payload) -> {
            received.add(payload.getClip().getItemAt(0).getUri());
            return null;
        });
        Uri image = Uri.parse("content://fragtest/image.png");
        InputContentInfoCompat content = new InputContentInfoCompat(image, new ClipDescription("img", new String[]{"image/png"}), null);
        assertTrue(new MultiTargetDispatcher(receiver, 0).onCommitContent(content, 0, null));
        assertEquals(List.of(image), received);
        // A view with no receive-content listener leaves the content unconsumed, so the result is
        // false.
        assertFalse(new MultiTargetDispatcher(new View(app), 0).onCommitContent(content, 0, null));

        // Transport runtime critical sections.
        List<String> calls = new ArrayList<>();
        TransportContext context1 = new TransportContext();
        TransportContext context2 = new TransportContext();
        ClientMetrics metrics = new ClientMetrics();
        // An event store reporting 4 cleaned-up events and two active transport contexts, in
        // order.
        EventStore store = new EventStore() {
            @Override
            public int cleanUp() {
                return 4;
            }

            @Override
            public Iterable<TransportContext> loadActiveContexts() {
                return List.of(context1, context2);
            }
        };
        ClientHealthMetricsStore health = new ClientHealthMetricsStore() {
            @Override
            public void resetClientMetrics() {
                calls.add("reset");
            }

            @Override
            public ClientMetrics loadClientMetrics() {
                return metrics;
            }
        };
        List<Object> scheduled = new ArrayList<>();
        // Kind 5 returns the store's cleanup count, 4.
        assertEquals(4, new MultiTargetDispatcher(store, 5).execute());
        // Kind 6 resets the client metrics once and returns null; kind 7 returns the metrics
        // loaded from the store.
        assertNull(new MultiTargetDispatcher(new Uploader(health), 6).execute());
        assertEquals(List.of("reset"), calls);
        assertSame(metrics, new MultiTargetDispatcher(health, 7).execute());
        // Kind 3 schedules each active context with attempt number 1, in the store's order, giving
        // context1, 1, context2, 1.
        new MultiTargetDispatcher(new WorkInitializer(store, (ctx, attempt) -> {
            scheduled.add(ctx);
            scheduled.add(attempt);
        }), 3).execute();
        assertEquals(List.of(context1, 1, context2, 1), scheduled);

        // Task completions.
        Intent wakeful = new Intent().putExtra(IntentCompletion.EXTRA_WAKEFUL, true);
        // Completion clears the wakeful extra, so reading it with a default of true gives false.
        new MultiTargetDispatcher(wakeful, 0).onComplete(null);
        assertFalse(wakeful.getBooleanExtra(IntentCompletion.EXTRA_WAKEFUL, true));
        WithinAppServiceConnection.a bind = new WithinAppServiceConnection.a(new Intent());
        // Completing through the dispatcher completes the bind's task.
        new MultiTargetDispatcher(bind, 1).onComplete(null);
        assertTrue(bind.getTask().isComplete());
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
        // A timeout an hour away, still pending, so the completion's cancel can be seen; the timer
        // is shut down after so its thread does not outlive the test.
        ScheduledFuture<?> timeout = timer.schedule(() -> { }, 1, TimeUnit.HOURS);
        new MultiTargetDispatcher(timeout, 2).onComplete(null);
        assertTrue(timeout.isCancelled());
        timer.shutdownNow();

        // okhttp: every call gets the target listener.
        EventListener listener = new EventListener() { };
        // The factory returns the target listener for every call, including a null call.
        assertSame(listener, new MultiTargetDispatcher(listener, 0).create(null));

        // Vungle impressions, by kind; app set id.
        BannerView banner = new BannerView();
        // Kinds 11 and 12 report an impression on a banner and on a native ad respectively.
        new MultiTargetDispatcher(banner, 11).onImpression(receiver);
        assertTrue(banner.isImpressionReported());
        NativeAd nativeAd = new NativeAd();
        new MultiTargetDispatcher(nativeAd, 12).onImpression(receiver);
        assertTrue(nativeAd.isImpressionReported());
        AndroidPlatform platform = new AndroidPlatform();
        // A successful app set id lookup stores the returned id on the platform.
        new MultiTargetDispatcher(platform, 0).onSuccess(new AppSetIdInfo("set-id-1"));
        assertEquals("set-id-1", platform.getAppSetId());

        // ExoPlayer: display change, output buffer release by kind, FLAC seek target.
        m_2 frames = new m_2();
        // The default display's refresh rate sets the expected frame time: 1,000,000,000 ns
        // divided by the rate, so 60 Hz gives 16,666,666 ns after the cast to long.
        android.view.Display display = app.getSystemService(android.view.WindowManager.class).getDefaultDisplay();
        new MultiTargetDispatcher(frames, 0).onDefaultDisplayChanged(display);
        assertEquals((long) (1_000_000_000L / (double) display.getRefreshRate()), frames.vsyncDurationNs);
        c_2 subtitles = new c_2();
        k buffer = new k();
        buffer.timeUs = 9;
        // Releasing through kind 2 puts the buffer at the head of the target's available buffers
        // and resets its timeUs from 9 to 0.
        new MultiTargetDispatcher(subtitles, 2).releaseOutputBuffer(buffer);
        assertSame(buffer, subtitles.availableOutputBuffers.peekFirst());
        assertEquals(0, buffer.timeUs);
        d_2 cues = new d_2();
        // Kind 3 returns the same buffer object to the other target's available buffers.
        new MultiTargetDispatcher(cues, 3).releaseOutputBuffer(buffer);
        assertSame(buffer, cues.availableOutputBuffers.peekFirst());
        // For an input of 1,000,000 µs with the target built from 44100 and 1,000,000, the
        // dispatcher returns 44100.
        assertEquals(44100, new MultiTargetDispatcher(new p(44100, 1_000_000), 0).timeUsToTargetTime(1_000_000));
    }
}
