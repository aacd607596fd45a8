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

import org.junit.Test;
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
            long t0 = System.currentTimeMillis();
            screen = (DownloadingVid) AppHost.launch(new Intent(app(), DownloadingVid.class));
            list = screen.progressFragment;
            boolean ok = AppHost.runUntil(() -> row(list, 0) != null && row(list, 0).status == DownloadDataInfo.Status.RUNNING, 10000);
            System.out.println("DBG t=" + (System.currentTimeMillis() - t0) + " list=" + list + " view=" + (list == null ? null : list.getView()) + " items=" + (list == null ? null : list.downloadList) + " rv=" + (list == null || list.recyclerView == null ? null : list.recyclerView.getChildCount() + " h=" + list.recyclerView.getHeight()) + " row=" + (list == null || list.recyclerView == null ? null : row(list, 0)) + " st=" + item("clip13.mp4").getStatus() + " " + item("clip13.mp4").getProgress());
            assertTrue(ok);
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
}
