/*
 * Drives the download lists, the local video grid, the video player and the image viewer under
 * Robolectric, with real downloads fetched over HTTP from the server AppHost provides or from a
 * throttled local server. Each download test queues files through PumpData with submit, polls
 * PumpData.getAllDownList and the RecyclerView holders (through item and row) with
 * AppHost.runUntil, then clicks views and checks the intents that AppHost.nextStarted hands back.
 * Tests share static state: FileProvider's root cache is cleared before each test, and the
 * server's filesDir is put back after each. Finished files are expected under Download/vdSaverApp
 * on external storage, the path saved builds.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rallerel.documentscanner.scanpdf.AppHost;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.Managers.Core.AppMessageCenter;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInfo;
import com.rallerel.documentscanner.scanpdf.Managers.DataPumpFactory;
import com.rallerel.documentscanner.scanpdf.Managers.PumpData;
import com.rallerel.documentscanner.scanpdf.Managers.Services.InterFaceMessageCenter;
import com.rallerel.documentscanner.scanpdf.R;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

import stubserver.StubServer;

/** The download lists, local videos, the video player and the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListsTest {
    /**
     * Relative path, so it resolves against the working directory the tests run in. The clip's
     * bytes and length serve as expected values, and its absolute path is what the media store
     * provider below returns.
     */
    private static final File CLIP = new File("stubs/stubserver/data/files/clip.mp4");

    /**
     * Gives each test a fresh folder that is deleted afterwards, so files a test writes as the
     * server's filesDir cannot leak into another test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * FileProvider keeps each authority's roots in a static cache, which outlives the test that filled it (with that
     * test's storage folders) in the shared sandbox.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reads the private static field by name, so getDeclaredField throws NoSuchFieldException
        // and every test fails in setup if the field is absent. Once cleared, getUriForFile builds
        // its roots again from the current sandbox's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The stand-in server outlives the test; the downloaded-rows test points it at a folder of its own. */
    @After
    public void restoreServedFiles() throws Exception {
        // Undoes the tmp-folder assignment the two download-row tests make, pointing the server
        // back at its dataDir/files folder.
        AppHost.server().filesDir = new File(AppHost.server().dataDir, "files");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Submits a download into the cache dir as LinkVideoQty does. */
    private static void submit(String url, String name) {
        // The task runs on ClassAppDownloader's singleton executor, so the download uses the pool
        // the app itself owns, with two threads and the given retry settings.
        PumpData.newRequest(url, new File(app().getExternalCacheDir(), name).getPath())
                .setDownTaskExecutor(ClassAppDownloader.getInstance().downloadExecutor).threadNum(2).setRetry(2, 1000).submit();
    }

    /**
     * Linear scan that returns the first info with that exact name, or null. Null therefore means
     * either not yet queued or already deleted, which the checks at 149 and 292 rely on.
     */
    private static DownloadDataInfo item(String name) {
        for (DownloadDataInfo info : PumpData.getAllDownList()) if (info.getName().equals(name)) return info;
        return null;
    }

    /**
     * findViewHolderForAdapterPosition gives null while the position is not laid out, which is why
     * the polling conditions test for null before reading the row. The cast assumes every holder
     * in this list is a DownloadViewHolder.
     */
    private static Progress.DownloadViewHolder row(Progress list, int position) {
        return (Progress.DownloadViewHolder) list.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * For example, saved("SocialStatus/st16.mp4") gives <external
     * storage>/Download/vdSaverApp/SocialStatus/st16.mp4.
     */
    private static File saved(String sub) {
        return new File(Environment.getExternalStorageDirectory(), "Download/vdSaverApp/" + sub);
    }

    @Test
    public void inProgressRowPausesResumesThenCompletesIntoDownloadedList() throws Exception {
        // The return value is unused here, since this test downloads from its own slow server
        // instead.
        AppHost.server();
        byte[] clip = Files.readAllBytes(CLIP.toPath());
        // Sends half of the file, then holds the rest back until the test lets it go, so the row can be paused.
        CountDownLatch rest = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool keeps the handler that blocks on the latch from holding up any other
        // request that reaches this server.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", ex -> {
            // Announces the full length, so the client waits for the held-back bytes instead of
            // treating the first half as a finished file.
            ex.sendResponseHeaders(200, clip.length);
            try (OutputStream out = ex.getResponseBody()) {
                // The two writes cover every byte even for an odd length. For example, with 1001
                // bytes the first write sends 500 and the second sends 501.
                out.write(clip, 0, clip.length / 2);
                // Without the flush the first half could sit in a buffer, and the progress checked
                // at 149 would never reach 50.
                out.flush();
                // If the latch is never released, the wait ends after 60 seconds and the rest is
                // written anyway.
                rest.await(60, TimeUnit.SECONDS);
                out.write(clip, clip.length / 2, clip.length - clip.length / 2);
            } catch (Exception ignored) {
            }
        });
        slow.start();
        DownloadingVid screen;
        Progress list;
        try {
            submit("http://127.0.0.1:" + slow.getAddress().getPort() + "/clip13.mp4", "clip13.mp4");
            // With exactly half the bytes sent, progress can reach 50 and then stalls there until
            // the latch opens. This waits for that midpoint.
            assertTrue(AppHost.runUntil(() -> item("clip13.mp4") != null && item("clip13.mp4").getProgress() >= 50, 20000));
            screen = (DownloadingVid) AppHost.launch(new Intent(app(), DownloadingVid.class));
            list = screen.progressFragment;
            assertTrue(AppHost.runUntil(() -> row(list, 0) != null && row(list, 0).status == DownloadDataInfo.Status.RUNNING, 10000));
            assertEquals("clip13.mp4", row(list, 0).titleText.getText().toString());

            // Pause is clicked before the latch opens, so the download cannot finish before it is
            // paused.
            row(list, 0).playPauseButton.performClick();
            rest.countDown();
            // Once the remaining bytes are released, the row must still settle in PAUSED instead
            // of completing.
            assertTrue(AppHost.runUntil(() -> row(list, 0).status == DownloadDataInfo.Status.PAUSED, 10000));
            assertEquals(app().getString(R.string.paused), row(list, 0).speedText.getText().toString());

            // The second click resumes the download. The bottom sheet only appears once it
            // completes, hence the longer 20-second budget.
            row(list, 0).playPauseButton.performClick();
            assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog
                    && ShadowDialog.getLatestDialog().isShowing(), 20000));
        } finally {
            // Runs even when an assertion above fails, stopping the server with no grace delay.
            slow.stop(0);
        }
        // The completion sheet names the file, which now lies in the app's download folder.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("clip13.mp4", ((TextView) sheet.findViewById(R.id.txtTitle)).getText().toString());
        File moved = saved("clip13.mp4");
        // A full-length file shows the resumed download lost no bytes across the pause.
        assertEquals(CLIP.length(), moved.length());
        // The cache copy is gone, so the file was moved rather than copied.
        assertFalse(new File(app().getExternalCacheDir(), "clip13.mp4").exists());
        assertEquals(moved.getPath(), item("clip13.mp4").getFilePath());
        // The in-progress list is empty, so a finished download leaves this list.
        assertEquals(0, list.adapter.getItemCount());

        sheet.findViewById(R.id.txtPlay).performClick();
        // The condition never holds, so the call only gives the click's work 200 ms to run before
        // the started intent is read.
        AppHost.runUntil(() -> false, 200);
        Intent player = AppHost.nextStarted();
        assertEquals(VideoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(moved.getPath(), player.getStringExtra("filePath"));

        // The downloaded tab opens the downloaded list, which now holds the file.
        screen.downloadedLayout.performClick();
        AppHost.runUntil(() -> false, 200);
        Intent next = AppHost.nextStarted();
        assertEquals(DownloadedVid.class.getName(), next.getComponent().getClassName());
        // Launches the intent the tab click produced, rather than building a new one.
        DownloadedVid done = (DownloadedVid) AppHost.launch(next);
        assertTrue(AppHost.runUntil(() -> row(done.progressFragment, 0) != null, 5000));
        assertEquals("clip13.mp4", row(done.progressFragment, 0).titleText.getText().toString());
    }

    @Test
    public void scrolledInProgressRowsShowTheirOwnThumbnail() throws Exception {
        StubServer server = AppHost.server();
        // An empty folder, so each request fails until a file is written there.
        server.filesDir = tmp.newFolder("files");
        // Twelve downloads of pictures the server does not have yet, more than the list shows at once: each fails
        // and stays in the list.
        for (int i = 0; i < 12; i++) {
            submit(server.url("files/pend" + i + ".png"), "pend" + i + ".png");
        }
        // All twelve rows must reach FAILED, after any retries, before the first picture appears
        // on the server.
        assertTrue(AppHost.runUntil(() -> PumpData.getAllDownList().size() == 12 && PumpData.getAllDownList().stream()
                .allMatch(d -> d.getStatus() == DownloadDataInfo.Status.FAILED), 20000));
        // Now the server has the first picture, which the first row shows as its thumbnail.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB),
                "png", new File(server.filesDir, "pend0.png"));

        Progress list = ((DownloadingVid) AppHost.launch(new Intent(app(), DownloadingVid.class))).progressFragment;
        // Only row 0's picture now exists, so row 0 is the only row that can get a BitmapDrawable.
        assertTrue(AppHost.runUntil(() -> row(list, 0) != null
                && row(list, 0).thumbImage.getDrawable() instanceof BitmapDrawable, 10000));
        // Scrolls down to the last row a little at a time, as a finger does; rows that leave the top are reused below.
        while (list.recyclerView.canScrollVertically(1)) {
            // Steps of 40 pixels, with 20 ms between them for layout and binding. The loop ends
            // once canScrollVertically(1) reports the bottom.
            list.recyclerView.scrollBy(0, 40);
            AppHost.runUntil(() -> false, 20);
        }
        // Row 11 being laid out confirms the list reached its last position.
        assertTrue(AppHost.runUntil(() -> row(list, 11) != null, 5000));
        // Row 0 has scrolled off, so no visible row may hold a bitmap. A reused holder that kept
        // pend0's thumbnail fails here, and the assertion message names that row.
        for (int c = 0; c < list.recyclerView.getChildCount(); c++) {
            Progress.DownloadViewHolder row = (Progress.DownloadViewHolder) list.recyclerView.getChildViewHolder(list.recyclerView.getChildAt(c));
            assertFalse(row.downloadInfo.getName(), row.thumbImage.getDrawable() instanceof BitmapDrawable);
        }
    }

    @Test
    public void downloadedRowsOpenAndTheirMenuSharesRenamesShowsPathDeletes() throws Exception {
        StubServer server = AppHost.server();
        server.filesDir = tmp.newFolder("files");
        Files.copy(CLIP.toPath(), new File(server.filesDir, "clip14.mp4").toPath());
        // A few bytes under a .png name. Only the file's name and place matter to the checks
        // below, not its content.
        Files.write(new File(server.filesDir, "pic14.png").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3});
        submit(server.url("files/clip14.mp4"), "clip14.mp4");
        submit(server.url("files/pic14.png"), "pic14.png");
        // Both downloads must finish before the downloaded list opens, since only finished rows
        // show there.
        assertTrue(AppHost.runUntil(() -> PumpData.getAllDownList().size() == 2
                && PumpData.getAllDownList().stream().allMatch(DownloadDataInfo::isFinished), 20000));

        DownloadedVid screen = (DownloadedVid) AppHost.launch(new Intent(app(), DownloadedVid.class));
        Progress list = screen.progressFragment;
        // Binding a finished row moves its file from the cache into the app's download folder.
        assertTrue(AppHost.runUntil(() -> saved("clip14.mp4").exists() && saved("pic14.png").exists()
                && row(list, 1) != null, 10000));
        // Row order is not fixed, so the video row is picked by its title and the image row is the
        // other one.
        Progress.DownloadViewHolder video = row(list, 0).titleText.getText().toString().equals("clip14.mp4") ? row(list, 0) : row(list, 1);
        Progress.DownloadViewHolder image = video == row(list, 0) ? row(list, 1) : row(list, 0);

        // The image row's started intent is read at once, while the video click at 244 is given
        // 200 ms first.
        image.itemView.performClick();
        Intent viewer = AppHost.nextStarted();
        assertEquals(ImageViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals(saved("pic14.png").getPath(), viewer.getStringExtra("file_uri"));
        video.itemView.performClick();
        AppHost.runUntil(() -> false, 200);
        Intent player = AppHost.nextStarted();
        assertEquals(VideoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(saved("clip14.mp4").getPath(), player.getStringExtra("filePath"));

        // Share: a chooser around a SEND of the file's content URI.
        menu(video, R.id.linera2);
        Intent chooser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Unwraps the SEND intent inside the chooser, then the stream URI it carries.
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals("com.rallerel.documentscanner.scanpdf.provider", shared.getAuthority());

        // Rename: an empty name is refused with its toast, a new one renames the file and the row.
        menu(video, R.id.linera3);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.edtTitle);
        // The rename field starts with the name minus its extension.
        assertEquals("clip14", name.getText().toString());
        // A name of only spaces counts as empty: the toast shows and the dialog stays open.
        name.setText("  ");
        rename.findViewById(R.id.txtSubMit).performClick();
        assertEquals(app().getString(R.string.file_nam_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        // Only the base name is typed. The .mp4 extension is kept, giving renamed14.mp4.
        name.setText("renamed14");
        rename.findViewById(R.id.txtSubMit).performClick();
        AppHost.runUntil(() -> false, 200);
        assertFalse(rename.isShowing());
        File renamed = saved("renamed14.mp4");
        assertTrue(renamed.exists());
        assertFalse(saved("clip14.mp4").exists());
        assertEquals(renamed.getPath(), item("renamed14.mp4").getFilePath());
        // Row order may change after the rename, so the row is looked up again by name.
        Progress.DownloadViewHolder renamedRow = row(list, 0).downloadInfo.getName().equals("renamed14.mp4") ? row(list, 0) : row(list, 1);
        assertEquals("renamed14.mp4", renamedRow.titleText.getText().toString());

        // Show path, then copy it.
        menu(renamedRow, R.id.linera5);
        AlertDialog path = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(renamed.getPath(), ((TextView) path.findViewById(android.R.id.message)).getText().toString());
        // The negative button is the one that copies the shown path to the clipboard.
        path.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.runUntil(() -> false, 100);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(renamed.getPath(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Delete, after confirming.
        menu(renamedRow, R.id.linera4);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms. The file then goes, its info leaves PumpData, and only the
        // image row remains.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> !renamed.exists(), 5000));
        assertNull(item("renamed14.mp4"));
        assertEquals(1, list.adapter.getItemCount());
    }

    @Test
    public void scrolledDownloadedRowsShowTheirOwnLengthAndTheClosedListStopsListening() throws Exception {
        StubServer server = AppHost.server();
        // Twelve downloaded videos, more than the list shows at once; video i lasts i + 1 minutes.
        for (int i = 0; i < 12; i++) {
            String name = "len" + i + ".mp4";
            // Metadata is registered for both the cache path and the moved path, since the length
            // may be read before or after the file is moved. For example, i = 0 gives 60000 ms and
            // i = 11 gives 720000 ms.
            for (File at : new File[]{new File(app().getExternalCacheDir(), name), saved(name)}) {
                ShadowMediaMetadataRetriever.addMetadata(at.getPath(),
                        MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf((i + 1) * 60000));
            }
            // The query string gives each request its own URL while the server serves the same
            // clip every time.
            submit(server.url("files/clip.mp4?len" + i), name);
        }
        assertTrue(AppHost.runUntil(() -> PumpData.getAllDownList().size() == 12
                && PumpData.getAllDownList().stream().allMatch(DownloadDataInfo::isFinished), 30000));

        // Built with a controller instead of AppHost.launch, so the test can drive the lifecycle
        // down to destroy at 330.
        ActivityController<DownloadedVid> screen =
                Robolectric.buildActivity(DownloadedVid.class, new Intent(app(), DownloadedVid.class)).setup();
        Progress list = screen.get().progressFragment;
        // Waits until the first row shows a length, so binding has started before any scrolling.
        assertTrue(AppHost.runUntil(() -> row(list, 0) != null && !row(list, 0).lengthText.getText().toString().isEmpty(), 10000));
        // Scrolls down to the last row a little at a time, as a finger does; rows that leave the top are reused below.
        while (list.recyclerView.canScrollVertically(1)) {
            list.recyclerView.scrollBy(0, 40);
            AppHost.runUntil(() -> false, 20);
        }
        assertTrue(AppHost.runUntil(() -> {
            for (int c = 0; c < list.recyclerView.getChildCount(); c++) {
                Progress.DownloadViewHolder row = (Progress.DownloadViewHolder) list.recyclerView.getChildViewHolder(list.recyclerView.getChildAt(c));
                // The number sits between "len" and the dot. For example, "len7.mp4" gives
                // substring(3, 4) = "7", so 8 minutes, and "len11.mp4" gives "11", so 12 minutes.
                int minutes = Integer.parseInt(row.downloadInfo.getName().substring(3, row.downloadInfo.getName().indexOf('.'))) + 1;
                // Any mismatch returns false, so runUntil keeps polling until every visible row
                // shows its own length.
                if (!Utils.convertMToHHMmSs(minutes * 60000L).equals(row.lengthText.getText().toString())) return false;
            }
            return row(list, 11) != null;
        }, 10000));

        // Once the screen is closed, the list no longer hears of downloads.
        screen.pause().stop().destroy();
        // Reads the message center's listener collection directly. The check passes only if the
        // destroyed list removed its progressListener.
        assertFalse(((AppMessageCenter) DataPumpFactory
                .getDataService(InterFaceMessageCenter.class)).listeners.contains(list.progressListener));
    }

    @Test
    public void localVideosListAMediaStoreVideoAndOpenIt() throws Exception {
        AppHost.server();
        // Video read permission is granted first, so the screen can query the media store.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        // Queries to the MediaStore authority now reach OneVideoMediaStore instead of the device's
        // store.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new OneVideoMediaStore());

        // As the main screen's local videos tile starts it.
        LocalVideo screen = (LocalVideo) AppHost.launch(new Intent(app(), LocalVideo.class).putExtra("from_", "1"));
        assertTrue(AppHost.runUntil(() -> screen.videoRecycler.getChildCount() == 1, 10000));
        assertEquals(View.GONE, screen.errorLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.videoRecycler.getVisibility());

        screen.videoRecycler.getChildAt(0).performClick();
        AppHost.runUntil(() -> false, 200);
        Intent player = AppHost.nextStarted();
        assertEquals(VideoPlayer.class.getName(), player.getComponent().getClassName());
        // The path is the DATA value the provider returned for its single row.
        assertEquals(CLIP.getAbsolutePath(), player.getStringExtra("filePath"));
    }

    @Test
    public void playerPlaysPausesSeeksAndSavesAStatus() throws Exception {
        AppHost.server();
        // As the local videos grid and the download lists start it.
        var playing = Robolectric.buildActivity(VideoPlayer.class, new Intent(app(), VideoPlayer.class)
                .putExtra("filePath", CLIP.getAbsolutePath()).putExtra("type_", "download").putExtra("fileName", "")).setup();
        VideoPlayer player = playing.get();
        ShadowVideoView video = shadowOf(player.videoView);
        // The fileName extra is empty, so the shown name "clip.mp4" comes from the file path.
        assertEquals("clip.mp4", player.video_name_tv.getText().toString());
        assertEquals(View.GONE, player.saveLayout.getVisibility());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The shadow never prepares by itself, so the duration is set and onPrepared is called by
        // hand. 125000 ms is 2 min 5 s, which shows as "02:05".
        video.setDuration(125000);
        video.getOnPreparedListener().onPrepared(null);
        assertEquals("02:05", player.total_time_txt.getText().toString());

        player.pauseplay.performClick();
        assertFalse(player.videoView.isPlaying());
        player.pauseplay.performClick();
        assertTrue(player.videoView.isPlaying());

        // Setting progress alone does not seek. The seek to 60000 happens when touch tracking
        // stops.
        player.videoSeekBar.setProgress(60000);
        shadowOf(player.videoSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(player.videoSeekBar);
        assertEquals(60000, player.videoView.getCurrentPosition());
        // The clock follows playback each second, and stops with the closed player.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("01:00", player.current_time_txt.getText().toString());
        playing.pause().stop().destroy();
        // After destroy, the position moves to 90000. If the clock were still updating it would
        // read "01:30", so "01:00" shows it stopped.
        player.videoView.seekTo(90000);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("01:00", player.current_time_txt.getText().toString());

        // A status (a content URI, as the status saver hands it over) is saved into the app's status folder.
        Uri status = statusUri("st16.mp4", Files.readAllBytes(CLIP.toPath()));
        VideoPlayer statusPlayer = (VideoPlayer) AppHost.launch(new Intent(app(), VideoPlayer.class)
                .putExtra("filePath", status.toString()).putExtra("type_", "status").putExtra("fileName", "st16.mp4"));
        // The "status" type shows the save button, where the "download" type at 363 hides it.
        assertEquals(View.VISIBLE, statusPlayer.saveLayout.getVisibility());
        statusPlayer.saveLayout.performClick();
        assertTrue(AppHost.runUntil(() -> statusPlayer.saveLayout.getVisibility() == View.GONE, 5000));
        assertEquals(app().getString(R.string.status_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(CLIP.length(), saved("SocialStatus/st16.mp4").length());

        // A clip the frame reader can't open still plays, with its controls.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(
                app(), Uri.parse(CLIP.getAbsolutePath())), new IllegalArgumentException());
        // The path is now registered to throw in the metadata reader, but the player still starts
        // and its pause button still works.
        VideoPlayer unread = (VideoPlayer) AppHost.launch(new Intent(app(), VideoPlayer.class)
                .putExtra("filePath", CLIP.getAbsolutePath()).putExtra("type_", "download").putExtra("fileName", ""));
        assertEquals(ShadowVideoView.START, shadowOf(unread.videoView).getCurrentVideoState());
        unread.pauseplay.performClick();
        assertFalse(unread.videoView.isPlaying());
    }

    @Test
    public void viewerSharesAndSavesAStatus() throws Exception {
        AppHost.server();
        // As the downloaded list opens a downloaded image (a plain path): shared as a content URI.
        File picture = saved("pic17.png");
        // The download folder may not exist yet in this test's sandbox, so it is created before
        // the write.
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ImageViewer viewer = (ImageViewer) AppHost.launch(new Intent(app(), ImageViewer.class)
                .putExtra("file_uri", picture.getPath()).putExtra("file_name", "").putExtra("type_", "download"));
        // The "download" type hides the save button.
        assertEquals(View.GONE, viewer.saveLayout.getVisibility());
        viewer.shareLayout.performClick();
        Intent chooser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The expected URI comes from the same FileProvider authority, which is why the cleared
        // root cache matters here.
        assertEquals(FileProvider.getUriForFile(app(), "com.rallerel.documentscanner.scanpdf.provider", picture),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        // As the status saver opens a status image (a content URI): saved into the app's status folder.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3};
        // The status file lies under Statuses/, outside the app's download folder, so saving must
        // copy it in.
        Uri status = statusUri("st17.jpg", bytes);
        ImageViewer statusViewer = (ImageViewer) AppHost.launch(new Intent(app(), ImageViewer.class)
                .putExtra("file_uri", status.toString()).putExtra("file_name", "st17.jpg").putExtra("type_", "status"));
        assertEquals(View.VISIBLE, statusViewer.saveLayout.getVisibility());
        statusViewer.saveLayout.performClick();
        assertTrue(AppHost.runUntil(() -> statusViewer.saveLayout.getVisibility() == View.GONE, 5000));
        assertEquals(app().getString(R.string.status_saved), ShadowToast.getTextOfLatestToast());
        // A saved length equal to the six given bytes shows the whole content was copied.
        assertEquals(bytes.length, saved("SocialStatus/st17.jpg").length());
    }

    /**
     * A status file outside the app's folder, reached through a content URI as the status saver hands it over (its
     * bytes come straight from the file: a provider's file descriptors can't be closed on this JVM without
     * --add-opens java.io).
     */
    private static Uri statusUri(String name, byte[] bytes) throws Exception {
        // Placed under Statuses/ on external storage, so the saved copy under
        // Download/vdSaverApp/SocialStatus is a separate file.
        File file = new File(Environment.getExternalStorageDirectory(), "Statuses/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        // Maps the file to a content URI through the app's provider authority, so the screens
        // receive a content URI and not a path.
        Uri uri = FileProvider.getUriForFile(app(), "com.rallerel.documentscanner.scanpdf.provider", file);
        // The supplier makes a new stream on each call, so every open of the URI reads the bytes
        // from the start.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    /** The device's media store, holding one video (the stand-in server's clip). */
    public static class OneVideoMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA});
            // Projection, selection, arguments and order are all ignored. Only the external video
            // URI gets the clip's row; any other URI gets an empty cursor with the DATA column.
            if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) cursor.addRow(new Object[]{CLIP.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query answers with data; the other operations return null or 0.
            return null;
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

    /** Opens a downloaded row's menu and clicks one of its entries. */
    private static void menu(Progress.DownloadViewHolder row, int entry) throws InterruptedException {
        // The options click shows the menu dialog, which is then the latest dialog, so the entry
        // is looked up in it. The 100 ms wait lets the entry's action run before the caller checks
        // its result.
        row.optionsButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        AppHost.runUntil(() -> false, 100);
    }
}
