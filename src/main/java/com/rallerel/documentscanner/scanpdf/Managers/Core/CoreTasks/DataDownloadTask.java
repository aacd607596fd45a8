/*
 * Runs one download. The constructor binds the task to its request's info, puts it in WAIT and
 * notifies listeners. executeData then marks it RUNNING, runs a chain of the configured
 * interceptors followed by retry, connect and merge, and afterwards turns PAUSING into PAUSED,
 * saves the info and notifies again. Block tasks report written bytes through onDownload, which
 * keeps the completed size, speed and percentage. pause and cancel stop the work by cancelling the
 * connect interceptor's block tasks and interrupting the running thread, with status changes
 * serialized on the info object.
 */
package com.rallerel.documentscanner.scanpdf.Managers.Core.CoreTasks;

import com.rallerel.documentscanner.scanpdf.Managers.Core.DownDataDetailsInfo;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInfo;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInterceptor;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataRequest;
import com.rallerel.documentscanner.scanpdf.Managers.Core.InterCaptor.ConnectNInterceptor;
import com.rallerel.documentscanner.scanpdf.Managers.Core.InterCaptor.MergeDataFileInterceptor;
import com.rallerel.documentscanner.scanpdf.Managers.Core.InterCaptor.RetryNetInterceptor;
import com.rallerel.documentscanner.scanpdf.Managers.Core.RealDataDownloadChain;
import com.rallerel.documentscanner.scanpdf.Managers.DataBaseService;
import com.rallerel.documentscanner.scanpdf.Managers.DataPumpFactory;
import com.rallerel.documentscanner.scanpdf.Managers.Services.InterFaceDownloadConfigService;
import com.rallerel.documentscanner.scanpdf.Managers.Services.InterFaceMessageCenter;
import com.rallerel.documentscanner.scanpdf.Managers.Utils.Util;

import java.util.ArrayList;

public class DataDownloadTask extends CTask {
    /**
     * Set by executeData before the chain runs; a cancel before that point can only interrupt the
     * thread.
     */
    public ConnectNInterceptor connectInterceptor;
    public int index;
    public final DownDataDetailsInfo downloadInfo;
    /**
     * Same object as downloadInfo; pause and the start and end of executeData lock on it so status
     * changes do not interleave.
     */
    public final DownDataDetailsInfo infoLock;
    public DataBaseService dataBase;
    public DownloadDataRequest request;
    public InterFaceMessageCenter messageCenter;

    public DataDownloadTask(DownloadDataRequest downloadDataRequest) {
        // With a null request only the two info fields are set, to null, and isRunning reports
        // false.
        if (downloadDataRequest != null) {
            this.request = downloadDataRequest;
            this.downloadInfo = this.request.getDownloadInfo();
            this.infoLock = this.downloadInfo;
            this.downloadInfo.setDownTask(this);
            this.dataBase = DataBaseService.getInstance();
            this.messageCenter = DataPumpFactory.getDataService(InterFaceMessageCenter.class);
            DownDataDetailsInfo downDataDetailsInfo = this.downloadInfo;
            // Resets the info to a waiting state before listeners are told of it; the progress made
            // so far is kept, except for a complete file that is to be downloaded again.
            downDataDetailsInfo.clearErrorCode();
            downDataDetailsInfo.setStatus(DownloadDataInfo.Status.WAIT);
            // A 500-byte content length with 500 bytes completed counts as complete, and a length
            // of 0 never does because completed must exceed 0. Only a forced re-download zeroes
            // the counters, deletes the file and saves the row before the notify.
            if (downDataDetailsInfo.getCompletedSize() > 0 && downDataDetailsInfo.getCompletedSize() == downDataDetailsInfo.getContentLength()) {
                if (downloadDataRequest.isForceReDown()) {
                    downDataDetailsInfo.setCompletedSize(0L);
                    downDataDetailsInfo.setProgress(0);
                    downDataDetailsInfo.deleteDownFile();
                    updateInfo();
                }
            }
            notifyProgressChanged(downDataDetailsInfo);
            return;
        }

        this.downloadInfo = null;
        this.infoLock = null;
    }

    /**
     * Persisting under the info lock keeps the write from interleaving with status changes made by
     * pause or executeData.
     */
    public void updateInfo() {
        synchronized (this.infoLock) {
            this.dataBase.updateDataInfo(this.downloadInfo);
        }
    }

    /**
     * A task built from a null request never gets a message center, so nothing is sent for it.
     */
    public void notifyProgressChanged(DownDataDetailsInfo downDataDetailsInfo) {
        InterFaceMessageCenter center = this.messageCenter;
        if (center != null) {
            center.notifyProgressChanged(downDataDetailsInfo);
        }
    }

    /**
     * Time in milliseconds and completed size at the last speed sample; speedTime 0 means no
     * sample has been taken yet.
     */
    public long speedTime;
    public long speedSize;

    /**
     * Called by the block tasks for every chunk written: adds it to the completed size and
     * notifies when the percentage changes or, with a new speed, once a second.
     */
    public void onDownload(int length) {
        synchronized (this.infoLock) {
            DownDataDetailsInfo info = this.downloadInfo;
            long completed = info.getCompletedSize() + length;
            info.setCompletedSize(completed);
            long now = System.currentTimeMillis();
            boolean changed = false;
            if (this.speedTime == 0) {
                this.speedTime = now;
                this.speedSize = completed;
            } else if (now - this.speedTime >= 1000) {
                // For example, 300000 more bytes after 1500 ms gives 300000 * 1000 / 1500 = 200000
                // bytes per second before formatting.
                info.setSpeed(Util.formatSpeed((completed - this.speedSize) * 1000 / (now - this.speedTime)));
                this.speedTime = now;
                this.speedSize = completed;
                changed = true;
            }
            // Integer percentage: 250 of 1000 bytes gives 25, and a content length of 0 or less
            // gives 0 instead of dividing by it.
            int progress = info.getContentLength() > 0 ? (int) (completed * 100 / info.getContentLength()) : 0;
            if (progress != info.getProgress()) {
                info.setProgress(progress);
                changed = true;
            }
            if (changed) {
                notifyProgressChanged(info);
            }
        }
    }

    @Override
    public void cancel() {
        // Block tasks are cancelled first, then the interrupt reaches block 0 and the connect
        // step, which both run on this task's thread.
        ConnectNInterceptor interceptor = this.connectInterceptor;
        if (interceptor != null) {
            interceptor.cancel();
        }
        Thread thread = this.runningThread;
        if (thread != null) {
            thread.interrupt();
        }
    }

    @Override
    public void executeData() {
        // Only unlinks from the info when the info no longer reports running, e.g. after a pause
        // before start; a pause that came while the task was being taken from the queue becomes
        // PAUSED here.
        if (isRunning()) {

            // Under the lock pause uses, so a pause since the check above keeps its PAUSING; its
            // interrupt then ends the chain before any connection is made.
            synchronized (this.infoLock) {
                if (isRunning()) {
                    this.downloadInfo.setStatus(DownloadDataInfo.Status.RUNNING);
                }
            }
            notifyProgressChanged(this.downloadInfo);
            InterFaceDownloadConfigService downloadService = DataPumpFactory.getDataService(InterFaceDownloadConfigService.class);
            // Copied so the fixed interceptors can be appended without changing the configured
            // list; configured ones run first, then retry, connect and merge in that order.
            ArrayList<DownloadDataInterceptor> interceptors = new ArrayList<>(downloadService.getDownInterceptors());
            this.connectInterceptor = new ConnectNInterceptor();
            interceptors.add(new RetryNetInterceptor());
            interceptors.add(this.connectInterceptor);
            interceptors.add(new MergeDataFileInterceptor());

            // Runs the whole chain synchronously on this thread from index 0; its return value is
            // unused, since interceptors record outcomes such as error codes on the shared info.
            new RealDataDownloadChain(interceptors, this.request, 0).ddrProceed(this.request);

            synchronized (this.infoLock) {
                if (this.downloadInfo.getStatus() == DownloadDataInfo.Status.PAUSING) {
                    this.downloadInfo.setStatus(DownloadDataInfo.Status.PAUSED);
                }
            }
            // Saved and announced whether the chain finished, failed or was stopped by a pause.
            updateInfo();
            notifyProgressChanged(this.downloadInfo);
        } else if (this.downloadInfo.getStatus() == DownloadDataInfo.Status.PAUSING) {
            this.downloadInfo.setStatus(DownloadDataInfo.Status.PAUSED);
            updateInfo();
            notifyProgressChanged(this.downloadInfo);
        }
        // Reached on each normal return, so the info stops pointing at this task once it ends.
        this.downloadInfo.setDownTask(null);
    }

    /**
     * Only a running download is paused: PAUSING is set under the lock, listeners are told, then
     * cancel stops the work; executeData later turns PAUSING into PAUSED.
     */
    public void pause() {
        synchronized (this.infoLock) {
            if (isRunning()) {
                this.downloadInfo.setStatus(DownloadDataInfo.Status.PAUSING);
                notifyProgressChanged(this.downloadInfo);
                cancel();
            }
        }
    }


    public String getId() {
        return this.request.getId();
    }


    public Object getLock() {
        return this.infoLock;
    }

    public DownDataDetailsInfo getDownloadInfo() {
        return this.downloadInfo;
    }

    public boolean isRunning() {
        DownDataDetailsInfo info = this.downloadInfo;
        return info != null && info.isRunning();
    }

    public DownloadDataRequest getRequest() {
        return this.request;
    }
}
