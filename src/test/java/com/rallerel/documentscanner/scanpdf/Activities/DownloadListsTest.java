package com.rallerel.documentscanner.scanpdf.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rallerel.documentscanner.scanpdf.AppHost;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInfo;
import com.rallerel.documentscanner.scanpdf.Managers.PumpData;
import com.rallerel.documentscanner.scanpdf.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The download lists, local videos, the video player and the image viewer (J13-J17). */
@RunWith(RobolectricTestRunner.class)
public class DownloadListsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private static final File CLIP = new File("stubs/stubserver/data/files/clip.mp4");

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Submits a download into the cache dir as LinkVideoQty does. */
    private static void submit(String url, String name) {
        PumpData.newRequest(url, new File(app().getExternalCacheDir(), name).getPath())
                .setDownTaskExecutor(ClassAppDownloader.getInstance().downloadExecutor).threadNum(2).setRetry(2, 1000).submit();
    }

    private static DownloadDataInfo item(String name) {
        for (DownloadDataInfo info : PumpData.getAllDownList()) if (info.getName().equals(name)) return info;
        return null;
    }

    private static Progress.DownloadViewHolder row(Progress list, int position) {
        return (Progress.DownloadViewHolder) list.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static File saved(String sub) {
        return new File(Environment.getExternalStorageDirectory(), "Download/vdSaverApp/" + sub);
    }

    @Test
    public void j13_inProgressRowPausesResumesThenCompletesIntoDownloadedList() throws Exception {
        AppHost.server();
        byte[] clip = Files.readAllBytes(CLIP.toPath());
        // Sends half of the file, then holds the rest back until the test lets it go, so the row can be paused.
        CountDownLatch rest = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", ex -> {
            ex.sendResponseHeaders(200, clip.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(clip, 0, clip.length / 2);
                out.flush();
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
            assertTrue(AppHost.runUntil(() -> item("clip13.mp4") != null && item("clip13.mp4").getProgress() >= 50, 20000));
            screen = (DownloadingVid) AppHost.launch(new Intent(app(), DownloadingVid.class));
            list = screen.progressFragment;
            assertTrue(AppHost.runUntil(() -> row(list, 0) != null && row(list, 0).status == DownloadDataInfo.Status.RUNNING, 10000));
            assertEquals("clip13.mp4", row(list, 0).titleText.getText().toString());

            row(list, 0).playPauseButton.performClick();
            rest.countDown();
            assertTrue(AppHost.runUntil(() -> row(list, 0).status == DownloadDataInfo.Status.PAUSED, 10000));
            assertEquals(app().getString(R.string.paused), row(list, 0).speedText.getText().toString());

            row(list, 0).playPauseButton.performClick();
            assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog
                    && ShadowDialog.getLatestDialog().isShowing(), 20000));
        } finally {
            slow.stop(0);
        }
        // The completion sheet names the file, which now lies in the app's download folder.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("clip13.mp4", ((TextView) sheet.findViewById(R.id.txtTitle)).getText().toString());
        File moved = saved("clip13.mp4");
        assertEquals(CLIP.length(), moved.length());
        assertFalse(new File(app().getExternalCacheDir(), "clip13.mp4").exists());
        assertEquals(moved.getPath(), item("clip13.mp4").getFilePath());
        assertEquals(0, list.adapter.getItemCount());

        sheet.findViewById(R.id.txtPlay).performClick();
        AppHost.runUntil(() -> false, 200);
        Intent player = AppHost.nextStarted();
        assertEquals(VideoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(moved.getPath(), player.getStringExtra("filePath"));

        // The downloaded tab opens the downloaded list, which now holds the file.
        screen.downloadedLayout.performClick();
        AppHost.runUntil(() -> false, 200);
        Intent next = AppHost.nextStarted();
        assertEquals(DownloadedVid.class.getName(), next.getComponent().getClassName());
        DownloadedVid done = (DownloadedVid) AppHost.launch(next);
        assertTrue(AppHost.runUntil(() -> row(done.progressFragment, 0) != null, 5000));
        assertEquals("clip13.mp4", row(done.progressFragment, 0).titleText.getText().toString());
    }
    @Test
    public void j14_downloadedRowsOpenAndTheirMenuSharesRenamesShowsPathDeletes() throws Exception {
        StubServer server = AppHost.server();
        server.filesDir = tmp.newFolder("files");
        Files.copy(CLIP.toPath(), new File(server.filesDir, "clip14.mp4").toPath());
        Files.write(new File(server.filesDir, "pic14.png").toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3});
        submit(server.url("files/clip14.mp4"), "clip14.mp4");
        submit(server.url("files/pic14.png"), "pic14.png");
        assertTrue(AppHost.runUntil(() -> PumpData.getAllDownList().size() == 2
                && PumpData.getAllDownList().stream().allMatch(DownloadDataInfo::isFinished), 20000));

        DownloadedVid screen = (DownloadedVid) AppHost.launch(new Intent(app(), DownloadedVid.class));
        Progress list = screen.progressFragment;
        // Binding a finished row moves its file from the cache into the app's download folder.
        assertTrue(AppHost.runUntil(() -> saved("clip14.mp4").exists() && saved("pic14.png").exists()
                && row(list, 1) != null, 10000));
        Progress.DownloadViewHolder video = row(list, 0).titleText.getText().toString().equals("clip14.mp4") ? row(list, 0) : row(list, 1);
        Progress.DownloadViewHolder image = video == row(list, 0) ? row(list, 1) : row(list, 0);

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
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals("com.rallerel.documentscanner.scanpdf.provider", shared.getAuthority());

        // Rename: an empty name is refused with its toast, a new one renames the file and the row.
        menu(video, R.id.linera3);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.edtTitle);
        assertEquals("clip14", name.getText().toString());
        name.setText("  ");
        rename.findViewById(R.id.txtSubMit).performClick();
        assertEquals(app().getString(R.string.file_nam_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        name.setText("renamed14");
        rename.findViewById(R.id.txtSubMit).performClick();
        AppHost.runUntil(() -> false, 200);
        assertFalse(rename.isShowing());
        File renamed = saved("renamed14.mp4");
        assertTrue(renamed.exists());
        assertFalse(saved("clip14.mp4").exists());
        assertEquals(renamed.getPath(), item("renamed14.mp4").getFilePath());
        Progress.DownloadViewHolder renamedRow = row(list, 0).titleText.getText().toString().equals("renamed14.mp4") ? row(list, 0) : row(list, 1);
        assertEquals("renamed14.mp4", renamedRow.titleText.getText().toString());

        // Show path, then copy it.
        menu(renamedRow, R.id.linera5);
        AlertDialog path = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(renamed.getPath(), ((TextView) path.findViewById(android.R.id.message)).getText().toString());
        path.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(renamed.getPath(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Delete, after confirming.
        menu(renamedRow, R.id.linera4);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> !renamed.exists(), 5000));
        assertEquals(null, item("renamed14.mp4"));
        assertEquals(1, list.adapter.getItemCount());
    }

    /** Opens a downloaded row's menu and clicks one of its entries. */
    private static void menu(Progress.DownloadViewHolder row, int entry) throws InterruptedException {
        row.optionsButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        AppHost.runUntil(() -> false, 100);
    }
}
