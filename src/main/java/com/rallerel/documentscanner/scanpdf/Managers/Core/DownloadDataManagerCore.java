/*
 * Registry behind PumpData.core(). startDown must run first, since it creates the single-thread
 * submit queue and fills the requests map from the database; submitD and the calls that rely on it
 * assume both exist. Submitted requests reach start on that one thread, which merges each with any
 * existing record, stores it, checks free space and hands a DataDownloadTask to an executor.
 * pauseD and deleteByDId act on the record's current task, either pulling it out of the executor
 * queue or asking it to pause. The map is locked only for single operations, and readers iterate
 * over a copy outside the lock.
 */
package com.rallerel.documentscanner.scanpdf.Managers.Core;

import android.content.Context;

import com.rallerel.documentscanner.scanpdf.Managers.Core.CoreService.InterFaceDownloadManagerCore;
import com.rallerel.documentscanner.scanpdf.Managers.Core.CoreTasks.DataDownloadTask;
import com.rallerel.documentscanner.scanpdf.Managers.DataBaseService;
import com.rallerel.documentscanner.scanpdf.Managers.DataPumpFactory;
import com.rallerel.documentscanner.scanpdf.Managers.ErrorAppCode;
import com.rallerel.documentscanner.scanpdf.Managers.Services.InterFaceDownloadConfigService;
import com.rallerel.documentscanner.scanpdf.Managers.Services.InterFaceMessageCenter;
import com.rallerel.documentscanner.scanpdf.Managers.Utils.Util;
import com.rallerel.documentscanner.scanpdf.Managers.VidTaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps every download by id (stored ones are loaded at start), takes submitted requests one at a
 * time on its own thread and runs each as a DataDownloadTask on the request's executor or the
 * default one.
 */
public class DownloadDataManagerCore implements InterFaceDownloadManagerCore {
    public Context context;
    /**
     * A single thread, so start runs for one submitted request at a time, in submit order.
     */
    public ExecutorService submitQueue;
    /**
     * Used for every request built without its own executor; see executorOf.
     */
    public final DownloadDataTaskExecutor defaultExecutor = new SimpleDownloadDataTaskExecutor();
    /**
     * Keyed by request id, which is the URL. Insertion order is kept, so lists come out oldest
     * first from the database and then in order of addition; putting an id that is already present
     * keeps its original position.
     */
    public final Map<String, DownloadDataRequest> requests = new LinkedHashMap<>();

    /**
     * Loads the stored downloads; one that was under way when the process ended is STOPPED, with
     * the bytes of its part files as its completed size.
     */
    public void startDown(Context context) {
        this.context = context;
        // Created here and not in a constructor, so isShutdown reports true until startDown has
        // run.
        this.submitQueue = Executors.newSingleThreadExecutor();
        for (DownDataDetailsInfo info : DataBaseService.getInstance().queryAllDataInfo()) {
            if (info.isFinished()) {
                info.setStatus(DownloadDataInfo.Status.FINISHED);
                // A finished download is reported complete whatever the part files hold, since a
                // good merge deletes them.
                info.setCompletedSize(info.getContentLength());
                info.setProgress(100);
            } else {
                long completed = 0;
                // Part files left from the last run. listFiles returns null when the directory is
                // missing or unreadable, which counts as zero bytes.
                File[] parts = info.getTempDir().listFiles();
                if (parts != null) {
                    for (File part : parts) {
                        completed += part.length();
                    }
                }
                info.setStatus(DownloadDataInfo.Status.STOPPED);
                info.setCompletedSize(completed);
                // Integer percent: 3,000 of 12,000 bytes gives 300,000 / 12,000 = 25. A length of
                // 0 or less yields 0 and avoids a division by zero.
                info.setProgress(info.getContentLength() > 0 ? (int) (completed * 100 / info.getContentLength()) : 0);
            }
            // Rebuilds a minimal request with no listener, the default executor and no retries, so
            // resume and delete can find the download by id.
            DownloadDataRequest request = new DownloadDataRequest(info.getUrl(), info.getFilePath());
            request.threadNum = info.getThreadNum();
            request.setDownloadInfo(info);
            requests.put(info.getId(), request);
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void submitD(final DownloadDataRequest downloadDataRequest) {
        submitQueue.execute(new Runnable() {
            @Override
            public void run() {
                start(downloadDataRequest);
            }
        });
    }

    /**
     * Runs on the submit thread. A download already queued or running is left as it is; a known
     * id reuses its record, now pointing at the request's path.
     */
    public void start(DownloadDataRequest request) {
        DownloadDataRequest old;
        // The lock covers only the map lookup; the rest of start runs unlocked on the submit
        // thread.
        synchronized (requests) {
            old = requests.get(request.getId());
        }
        DownDataDetailsInfo info = old == null ? null : old.getDownloadInfo();
        // Whether a download is active is judged only by its record holding a task; pauseD clears
        // that task when it pulls it from the queue.
        if (info != null && info.getDownTask() != null) {
            return;
        }
        if (info == null) {
            info = new DownDataDetailsInfo(request.getId(), request.getUrl(), request.getFilePath());
        } else if (!info.getFilePath().equals(request.getFilePath())) {
            // Only the stored path changes; a file already written at the old path is not moved.
            info.filePath = request.getFilePath();
        }
        // The new request replaces the old one in the map. Its listener, executor and retry
        // settings apply from now on, while the record and its progress carry over.
        request.setDownloadInfo(info);
        synchronized (requests) {
            requests.put(request.getId(), request);
        }
        // Stored before the space check, so even a download that fails for space is saved and
        // reloads as STOPPED after a restart.
        DataBaseService.getInstance().updateDataInfo(info);
        long minUsableSpace = DataPumpFactory.getDataService(InterFaceDownloadConfigService.class).getMinUsableSpace();
        // With a minimum of 4096 bytes, a volume with 4,000 bytes free fails here and no task is
        // created.
        if (Util.getUsableSpace(new File(info.getFilePath())) < minUsableSpace) {
            info.setErrorCode(ErrorAppCode.ERROR_USABLE_SPACE_NOT_ENOUGH);
            info.setStatus(DownloadDataInfo.Status.FAILED);
            // No task exists for this attempt, so this notification is how listeners learn of the
            // failure.
            DataPumpFactory.getDataService(InterFaceMessageCenter.class).notifyProgressChanged(info);
            return;
        }
        DataDownloadTask task = new DataDownloadTask(request);
        // The task joins the executor's queue and waits if the pool is already running its maximum
        // number of downloads.
        executorOf(request).execute(task);
    }

    public DownloadDataTaskExecutor executorOf(DownloadDataRequest request) {
        // Resolved on each call, so pause and delete look in the same executor that start used, as
        // long as the map still holds that request.
        return request.getDownTaskExecutor() != null ? request.getDownTaskExecutor() : defaultExecutor;
    }

    public DownloadDataRequest requestOf(String id) {
        synchronized (requests) {
            return requests.get(id);
        }
    }

    @Override
    public DownloadDataInfo hasDownSucceedByUrl(String url) {
        // Returns the first finished download with this URL, in map order, or null when there is
        // none.
        for (DownloadDataRequest request : requestList()) {
            DownDataDetailsInfo info = request.getDownloadInfo();
            if (info.getUrl().equals(url) && info.isFinished()) {
                return info.snapshot();
            }
        }
        return null;
    }

    /**
     * A task still in the queue is taken out and PAUSED here; a running one pauses itself.
     */
    @Override
    public void pauseD(String id) {
        DownloadDataRequest request = requestOf(id);
        if (request == null) {
            return;
        }
        DownDataDetailsInfo info = request.getDownloadInfo();
        DataDownloadTask task = info.getDownTask();
        if (task == null) {
            return;
        }
        task.pause();
        // remove succeeds only for a task still waiting in the queue, which then never runs. The
        // record's status and task are therefore reset here, and listeners are told directly.
        if (executorOf(request).remove(task)) {
            info.setStatus(DownloadDataInfo.Status.PAUSED);
            info.setDownTask(null);
            task.updateInfo();
            task.notifyProgressChanged(info);
        }
    }

    @Override
    public void resumeD(String id) {
        DownloadDataRequest request = requestOf(id);
        if (request != null) {
            submitD(request);
        }
    }

    /**
     * Stops the download, then removes its file, part files and stored rows once its task has
     * ended.
     */
    @Override
    public void deleteByDId(String id) {
        final DownloadDataRequest request;
        synchronized (requests) {
            // Removed from the map first, so pauseD and resumeD no longer find the download while
            // its files are being deleted.
            request = requests.remove(id);
        }
        if (request == null) {
            return;
        }
        final DownDataDetailsInfo info = request.getDownloadInfo();
        final DataDownloadTask task = info.getDownTask();
        if (task != null) {
            task.pause();
        }
        // True when a pool thread has already taken the task. A task that was still queued is
        // dropped and never runs, so there is nothing to wait for.
        final boolean started = task != null && !executorOf(request).remove(task);
        // Cleanup runs off the calling thread, because waiting for the task can block.
        VidTaskManager.execute(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    // Files are deleted only after the task has ended, so they are not removed
                    // while it may still be using them.
                    task.waitUntilItsFinished();
                }
                info.deleteDownFile();
                info.deleteTempDir();
                DataBaseService.getInstance().deleteDataInfo(info.getId());
            }
        });
    }

    @Override
    public boolean isShutdown() {
        return submitQueue == null || submitQueue.isShutdown();
    }

    public List<DownloadDataRequest> requestList() {
        synchronized (requests) {
            return new ArrayList<>(requests.values());
        }
    }

    @Override
    public List<DownloadDataInfo> getAllDownList() {
        List<DownloadDataInfo> list = new ArrayList<>();
        for (DownloadDataRequest request : requestList()) {
            // One snapshot per download, in map order.
            list.add(request.getDownloadInfo().snapshot());
        }
        return list;
    }
}
