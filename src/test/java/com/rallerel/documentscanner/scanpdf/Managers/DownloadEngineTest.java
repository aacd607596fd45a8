/*
 * Submits downloads to PumpData with the same chain the app uses (two threads, two retries a
 * second apart, the app's download executor) and checks the result with a listener, which records
 * progress, status and final info. Each test reads the Range headers the server recorded, the
 * engine's download list and DataBaseService. A process restart is made by creating
 * DataDownloadProvider, which starts the engine again from its database. Setup clears the recorded
 * ranges and loads the reference bytes of clip.mp4; teardown restores the server's range support
 * and broken-response count for the next test.
 */
package com.rallerel.documentscanner.scanpdf.Managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.rallerel.documentscanner.scanpdf.AppHost;
import com.rallerel.documentscanner.scanpdf.ClassAppDownloader;
import com.rallerel.documentscanner.scanpdf.Managers.Connections.OkHttpDownDataConnection;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInfo;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataListener;
import com.rallerel.documentscanner.scanpdf.Managers.Utils.OKHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Request;
import stubserver.StubServer;

/** The download engine, driven as LinkVideoQty drives it, against files of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    private StubServer server;
    /**
     * The bytes every finished download is compared with.
     */
    private byte[] clip;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        // The list is locked here as in ranges(), since the server adds to it while handling
        // requests.
        synchronized (server.rangesAsked) {
            server.rangesAsked.clear();
        }
        clip = Files.readAllBytes(new File(server.filesDir, "clip.mp4").toPath());
    }

    @After
    public void tearDown() {
        // Reset after each test so a server change made in one test does not carry into the next.
        server.rangeSupport = true;
        server.brokenResponses.set(0);
    }

    /** Hears one download; onMainLooper turns false if a callback comes on another thread. */
    static class Heard extends DownloadDataListener {
        /**
         * Filled only from onProgress, which the tests require to run on the main looper.
         */
        final List<Integer> progress = new ArrayList<>();
        volatile DownloadDataInfo success;
        volatile DownloadDataInfo failed;
        volatile boolean onMainLooper = true;
        volatile DownloadDataInfo.Status status;

        @Override
        public void onProgress(int p) {
            // The flag is combined with &=, so one callback on another thread keeps it false for
            // good.
            onMainLooper &= Looper.myLooper() == Looper.getMainLooper();
            progress.add(p);
            // Status is sampled at each progress report; the tests poll it to see RUNNING and
            // PAUSED.
            status = getDownloadInfo().getStatus();
        }

        @Override
        public void onSuccess(DownloadDataInfo info) {
            success = info;
        }

        @Override
        public void onFailed(DownloadDataInfo info) {
            failed = info;
        }
    }

    /** The request chain of LinkVideoQty.startDownload. */
    private static Heard submit(String url, File file) {
        Heard heard = new Heard();
        PumpData.newRequest(url, file.getPath()).setRequestBuilder(new Request.Builder())
                .setDownTaskExecutor(ClassAppDownloader.getInstance().downloadExecutor).listener(heard)
                .threadNum(2).setRetry(2, 1000).submit();
        return heard;
    }

    private static File cacheFile(String name) {
        // Each download goes to its own name in the app's external cache dir.
        return new File(ClassAppDownloader.getInstance().getExternalCacheDir(), name);
    }

    private List<String> ranges() {
        synchronized (server.rangesAsked) {
            return new ArrayList<>(server.rangesAsked);
        }
    }

    private static DownloadDataInfo record(String url) {
        // A linear search of the engine's list by exact URL; null if none matches.
        for (DownloadDataInfo info : PumpData.getAllDownList()) {
            if (info.getUrl().equals(url)) return info;
        }
        return null;
    }

    /** The app's process ends and starts again: the manifest's provider starts the engine from its database. */
    private static void restart() {
        // Creating the provider starts the engine again from its stored records.
        Robolectric.buildContentProvider(DataDownloadProvider.class).create();
    }

    @Test
    public void downloadsInTwoPartsOnTheMainLooperThenFindsItAfterRestartAndDeletesIt() throws Exception {
        String url = server.url("files/clip.mp4");
        File file = cacheFile("clip.mp4");
        Heard heard = submit(url, file);

        assertTrue(AppHost.runUntil(() -> heard.success != null, 20000));
        assertArrayEquals(clip, Files.readAllBytes(file.toPath()));
        // Part 0 reads the first response; part 1 asks for the second half.
        assertEquals(Arrays.asList("bytes=150000-299999"), ranges());
        assertTrue(heard.onMainLooper);
        assertEquals(100, (int) heard.progress.get(heard.progress.size() - 1));
        assertTrue(heard.progress.size() > 2);
        // Only the joined file is left in the cache dir; no part files remain.
        assertEquals(Arrays.asList("clip.mp4"), Arrays.asList(file.getParentFile().list()));
        assertTrue(PumpData.hasDownSucceedByUrl(url).isFinished());

        restart();
        // The finished record survives the restart.
        assertTrue(PumpData.hasDownSucceedByUrl(url).isFinished());
        PumpData.delById(url);
        // Deleting removes the file, every database row and the cached entry; this can take up to
        // 10000 ms.
        assertTrue(AppHost.runUntil(() -> !file.exists() && DataBaseService.getInstance().queryAllDataInfo().isEmpty()
                && DataBaseService.getInstance().queryDataCache(url) == null, 10000));
        assertNull(PumpData.hasDownSucceedByUrl(url));
        assertTrue(PumpData.getAllDownList().isEmpty());
    }

    @Test
    public void pauseKeepsThePartsAndResumeGoesOnFromThemAlsoAfterRestart() throws Exception {
        // A slow network: each response hands over 16 KB, then waits for the gate (an interrupt ends the wait
        // as it ends a blocked okio read).
        CountDownLatch gate = new CountDownLatch(1);
        // Every connection from now on is wrapped so each response gives at most 16384 bytes
        // before blocking.
        PumpData.newConfigBuilder().setDownConnectionFactory(base -> new OkHttpDownDataConnection(OKHttpUtils.get(), base) {
            @Override
            public InputStream getInputStream() throws IOException {
                return new FilterInputStream(super.getInputStream()) {
                    long given;

                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        // given counts bytes handed out by this response; once it reaches 16384,
                        // each read waits on the gate.
                        if (given >= 16384) {
                            try {
                                gate.await();
                            } catch (InterruptedException e) {
                                // The interrupt flag is set again and the read fails with
                                // InterruptedIOException, as a blocked okio read does when
                                // interrupted.
                                Thread.currentThread().interrupt();
                                throw new InterruptedIOException();
                            }
                        } else {
                            // Reads are trimmed to end at 16384, e.g. len 8192 with 12000 given
                            // reads 4384.
                            len = (int) Math.min(len, 16384 - given);
                        }
                        int n = super.read(b, off, len);
                        given += Math.max(n, 0);
                        return n;
                    }
                };
            }
        }).build();
        // The query gives each case its own URL, so each has its own record and ranges.
        String url = server.url("files/clip.mp4?paused");
        File file = cacheFile("paused.mp4");
        Heard heard = submit(url, file);

        // Two parts of 16384 each give 32768 completed bytes.
        assertTrue(AppHost.runUntil(() -> heard.status == DownloadDataInfo.Status.RUNNING
                && record(url).getCompletedSize() == 32768, 20000));
        PumpData.pause(url);
        // As the progress screen does, resume once the listener has heard of the pause.
        assertTrue(AppHost.runUntil(() -> heard.status == DownloadDataInfo.Status.PAUSED, 10000));
        // The joined file is only written at the end, so none exists while paused.
        assertFalse(file.exists());
        assertNull(heard.success);
        assertNull(heard.failed);

        // From the resume on, the row keeps the progress of the parts it has (10 %), also while waiting.
        int heardBeforeResume = heard.progress.size();
        PumpData.resume(url);
        assertTrue(AppHost.runUntil(() -> heard.status == DownloadDataInfo.Status.RUNNING
                && record(url).getCompletedSize() == 65536, 20000));
        // After resume, progress never drops below the kept parts: 32768 of 300000 is 10.9 %,
        // reported as 10.
        assertTrue(heard.progress.subList(heardBeforeResume, heard.progress.size()).stream().allMatch(p -> p >= 10));
        // Resumed parts ask from their kept bytes: part 0 from 16384 onwards, part 1 from 150000 +
        // 16384 = 166384 to 299999.
        assertTrue(ranges().containsAll(Arrays.asList("bytes=16384-", "bytes=166384-299999")));
        PumpData.pause(url);
        assertTrue(AppHost.runUntil(() -> heard.status == DownloadDataInfo.Status.PAUSED, 10000));

        restart();
        // Opening the gate lets all later reads through, so the resumed run below can finish.
        gate.countDown();
        // After restart a paused download is loaded as STOPPED and keeps its 65536 bytes (4 ×
        // 16384).
        assertEquals(DownloadDataInfo.Status.STOPPED, record(url).getStatus());
        assertEquals(65536, record(url).getCompletedSize());
        PumpData.resume(url);
        assertTrue(AppHost.runUntil(() -> PumpData.hasDownSucceedByUrl(url) != null, 20000));
        assertArrayEquals(clip, Files.readAllBytes(file.toPath()));
        // The second resume starts at 32768 per part, i.e. part 0 from 32768 and part 1 from
        // 182768.
        assertTrue(ranges().containsAll(Arrays.asList("bytes=32768-", "bytes=182768-299999")));
    }

    @Test
    public void brokenBodiesAreRetriedOrFailAndAServerWithoutRangeGivesOnePart() throws Exception {
        // Both first responses break: part 1 is retried after the bytes it has.
        server.brokenResponses.set(2);
        String retried = server.url("files/clip.mp4?retried");
        File retriedFile = cacheFile("retried.mp4");
        Heard heard = submit(retried, retriedFile);
        assertTrue(AppHost.runUntil(() -> heard.success != null, 20000));
        assertNull(heard.failed);
        assertArrayEquals(clip, Files.readAllBytes(retriedFile.toPath()));
        assertEquals(Arrays.asList("bytes=150000-299999", "bytes=150000-", "bytes=225000-299999"), ranges());

        // Every response breaks: after two retries the download fails; resumed later it finishes.
        server.brokenResponses.set(1000);
        String failing = server.url("files/clip.mp4?failing");
        File failingFile = cacheFile("failing.mp4");
        Heard failed = submit(failing, failingFile);
        assertTrue(AppHost.runUntil(() -> failed.failed != null, 20000));
        assertEquals(DownloadDataInfo.Status.FAILED, failed.failed.getStatus());
        assertNull(failed.success);
        assertFalse(failingFile.exists());
        server.brokenResponses.set(0);
        // With the server healthy again, resuming the failed download finishes it.
        PumpData.resume(failing);
        assertTrue(AppHost.runUntil(() -> failed.success != null, 20000));
        assertArrayEquals(clip, Files.readAllBytes(failingFile.toPath()));

        // No Range support: one part from one plain response (a second part would get a 200 and fail).
        server.rangeSupport = false;
        String whole = server.url("files/clip.mp4?whole");
        File wholeFile = cacheFile("whole.mp4");
        Heard one = submit(whole, wholeFile);
        assertTrue(AppHost.runUntil(() -> one.success != null, 20000));
        assertArrayEquals(clip, Files.readAllBytes(wholeFile.toPath()));
    }
}
