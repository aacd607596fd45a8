package com.rallerel.documentscanner.scanpdf.whatsappdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallerel.documentscanner.scanpdf.Activities.ImageViewer;
import com.rallerel.documentscanner.scanpdf.Activities.VideoPlayer;
import com.rallerel.documentscanner.scanpdf.AppHost;
import com.rallerel.documentscanner.scanpdf.MainActivity;
import com.rallerel.documentscanner.scanpdf.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** The WhatsApp status saver: folder grant, images/videos tabs, open, save, the Saved tab. */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    private static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String STATUS_DOC = "primary:Android/media/com.whatsapp/WhatsApp/Media/.Statuses";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The external-storage documents provider as far as the app asks it: a tree's children and a document's type. */
    public static class StatusTree extends ContentProvider {
        static File dir;
        /** While set and not counted down, a listing waits for it (a scan still running). */
        static CountDownLatch held;

        private static String name(Uri uri) {
            String id = DocumentsContract.getDocumentId(uri);
            return id.substring(id.lastIndexOf('/') + 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            try {
                if (held != null) held.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : dir.listFiles()) {
                String id = DocumentsContract.getDocumentId(uri) + "/" + file.getName();
                List<Object> row = new ArrayList<>();
                for (String column : projection) {
                    row.add(column.equals(DocumentsContract.Document.COLUMN_DOCUMENT_ID) ? id
                            : column.equals(DocumentsContract.Document.COLUMN_DISPLAY_NAME) ? file.getName()
                            : getType(DocumentsContract.buildDocumentUri(AUTHORITY, id)));
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return name(uri).endsWith(".mp4") ? "video/mp4" : "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static File saved(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Download/vdSaverApp/SocialStatus/" + name);
    }

    private static List<String> names(List<WaWabModel> models) {
        List<String> out = new ArrayList<>();
        for (WaWabModel model : models) out.add(model.getFileName());
        return out;
    }

    /** The next activity the app starts, waiting for the ad gate in front of it. */
    private static Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        AppHost.runUntil(() -> (next[0] = AppHost.nextStarted()) != null, 5000);
        return next[0];
    }

    /** Taps the first cell of a status grid. */
    private static void tapFirst(RecyclerView grid) throws InterruptedException {
        assertTrue(AppHost.runUntil(() -> grid.findViewHolderForAdapterPosition(0) != null, 5000));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** The WhatsApp tile: the folder picker it asks for (request 641) is answered with a tree. */
    private static void tileAnswered(MainActivity main, String treeDocId) {
        main.findViewById(R.id.pinLL).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, AppHost.nextStarted().getAction());
        assertEquals(641, picker.requestCode);
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri(AUTHORITY, treeDocId)));
    }

    /**
     * A pull on the Saved tab's list, as a finger drags it down; the spinner then settles. (Robolectric runs a view
     * animation without drawing, so the end a drawn frame reports to the spinner view is reported here.)
     */
    private static void pull(SwipeRefreshLayout view) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 600; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        assertTrue(view.isRefreshing());
        View circle = null;
        for (int i = 0; circle == null && i < view.getChildCount(); i++) if (view.getChildAt(i) instanceof ImageView) circle = view.getChildAt(i);
        View spinner = circle;
        AppHost.runUntil(() -> spinner.getAnimation() == null, 2000);
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
    }

    @Test
    public void grantedStatusTreeListsOpensSavesAndSavedTabRefreshes() throws Exception {
        AppHost.server();
        StatusTree.dir = tmp.newFolder("statuses");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(StatusTree.dir, "status1.png"));
        Files.copy(new File("stubs/stubserver/data/files/clip.mp4").toPath(), new File(StatusTree.dir, "status2.mp4").toPath());
        Robolectric.setupContentProvider(StatusTree.class, AUTHORITY);
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, STATUS_DOC);
        // The documents' bytes (a provider's file descriptors can't be closed on this JVM without --add-opens java.io).
        for (File file : StatusTree.dir.listFiles()) {
            shadowOf(app().getContentResolver()).registerInputStreamSupplier(
                    DocumentsContract.buildDocumentUriUsingTree(tree, STATUS_DOC + "/" + file.getName()), () -> {
                        try {
                            return new FileInputStream(file);
                        } catch (FileNotFoundException e) {
                            throw new UncheckedIOException(e);
                        }
                    });
        }
        // A device with WhatsApp and its primary (emulated) storage volume.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app().getPackageManager()).installPackage(whatsapp);
        shadowOf(app().getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory(), "Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).setIsEmulated(true).build());

        MainActivity main = (MainActivity) AppHost.launch(new Intent(app(), MainActivity.class));
        // A tree that is not the status folder is refused with its toast; nothing is stored or opened.
        tileAnswered(main, "primary:Download");
        assertEquals("Invalid Path Selection. Please try later", ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app()).getString("app_wa_path", ""));
        assertNull(AppHost.nextStarted());

        // The status folder's tree is kept (persisted grant) and opens the status screen.
        tileAnswered(main, STATUS_DOC);
        assertEquals(tree.toString(), PreferenceManager.getDefaultSharedPreferences(app()).getString("app_wa_path", ""));
        assertEquals(tree, app().getContentResolver().getPersistedUriPermissions().get(0).getUri());
        Intent screen = AppHost.nextStarted();
        assertEquals(StatusForWaWabActivity.class.getName(), screen.getComponent().getClassName());
        // Closed (as on back or a rotation) while its scan still runs: the scan's end builds no pages on the gone screen.
        StatusTree.held = new CountDownLatch(1);
        ActivityController<StatusForWaWabActivity> closed = Robolectric.buildActivity(StatusForWaWabActivity.class, screen).setup();
        closed.pause().stop().destroy();
        StatusTree.held.countDown();
        // The scan ran on AsyncTask's serial executor: once a task queued after it runs, its result is posted.
        CountDownLatch scanned = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(scanned::countDown);
        assertTrue(scanned.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(closed.get().viewPager.getAdapter());
        StatusForWaWabActivity status = (StatusForWaWabActivity) AppHost.launch(screen);
        assertTrue(AppHost.runUntil(() -> status.imagesFragment != null && status.imagesFragment.adapter != null
                && status.videosFragment.adapter != null, 10000));
        assertEquals(Arrays.asList("status1.png"), names(status.imagesFragment.models));
        assertEquals(Arrays.asList("status2.mp4"), names(status.videosFragment.models));

        // The Videos tab; the Saved page next to it comes up empty with its message.
        status.tab2Layout.performClick();
        WatsSavedData savedTab = status.savedFragment;
        assertTrue(AppHost.runUntil(() -> status.viewPager.getCurrentItem() == 1 && savedTab.headerText != null
                && savedTab.errorLayout.getVisibility() == View.VISIBLE, 5000));
        assertEquals("Not Saved any Status", savedTab.headerText.getText().toString());

        // The video opens in the player, which plays it and saves it into SocialStatus.
        tapFirst(status.videosFragment.recyclerView);
        Intent playerIntent = started();
        assertEquals(VideoPlayer.class.getName(), playerIntent.getComponent().getClassName());
        VideoPlayer player = (VideoPlayer) AppHost.launch(playerIntent);
        assertEquals(playerIntent.getStringExtra("filePath"), shadowOf(player.videoView).getVideoURIString());
        player.saveLayout.performClick();
        assertTrue(AppHost.runUntil(() -> saved("status2.mp4").length() == 300000, 5000));

        // The image opens in the viewer, which shows it and saves it.
        tapFirst(status.imagesFragment.recyclerView);
        Intent viewerIntent = started();
        assertEquals(ImageViewer.class.getName(), viewerIntent.getComponent().getClassName());
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(tree, STATUS_DOC + "/status1.png").toString(),
                viewerIntent.getStringExtra("file_uri"));
        ImageViewer viewer = (ImageViewer) AppHost.launch(viewerIntent);
        assertTrue(AppHost.runUntil(() -> viewer.mainImage.getDrawable() != null, 10000));
        viewer.saveLayout.performClick();
        // The video's save left the same toast up: wait for the saved file itself.
        assertTrue(AppHost.runUntil(() -> saved("status1.png").length() == new File(StatusTree.dir, "status1.png").length(), 5000));
        assertEquals(app().getString(R.string.status_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(Arrays.equals(Files.readAllBytes(new File(StatusTree.dir, "status1.png").toPath()),
                Files.readAllBytes(saved("status1.png").toPath())));

        // The Saved tab, pulled, lists both, newest first.
        saved("status1.png").setLastModified(saved("status2.mp4").lastModified() - 60_000);
        status.tab3Layout.performClick();
        assertTrue(AppHost.runUntil(() -> status.viewPager.getCurrentItem() == 2, 5000));
        pull(savedTab.swipeRefresh);
        assertTrue(AppHost.runUntil(() -> savedTab.adapter.getItemCount() == 2 && !savedTab.swipeRefresh.isRefreshing(), 5000));
        assertEquals(Arrays.asList("status2.mp4", "status1.png"), names(savedTab.models));
        assertEquals(View.GONE, savedTab.errorLayout.getVisibility());

        // A refresh after a saved status is gone: the grid reads the list it shows until the scan hands over on the UI thread.
        assertTrue(saved("status1.png").delete());
        savedTab.new LoadStatusTask().execute().get(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("status2.mp4", "status1.png"), names(savedTab.models));
        assertTrue(AppHost.runUntil(() -> savedTab.adapter.getItemCount() == 1, 5000));
        assertEquals(Arrays.asList("status2.mp4"), names(savedTab.models));
    }
}
