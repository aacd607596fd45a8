/*
 * Holds the mutable state of one download: its identity, target path, status, progress, size,
 * block count and running task. Status, error code and task are volatile, so other threads see
 * changes to them without a lock. snapshot builds the DownloadDataInfo that listeners receive
 * while holding the record's lock. Only updateFilePath also writes to the database; every other
 * setter changes memory alone.
 */
package com.rallerel.documentscanner.scanpdf.Managers.Core;

import com.rallerel.documentscanner.scanpdf.Managers.Core.CoreTasks.DataDownloadTask;
import com.rallerel.documentscanner.scanpdf.Managers.DataBaseService;
import com.rallerel.documentscanner.scanpdf.Managers.DataDownloadProvider;
import com.rallerel.documentscanner.scanpdf.Managers.ErrorAppCode;

import java.io.File;
import java.util.UUID;

/**
 * Live record of one download, shared by its task, block tasks and interceptors; the task locks
 * on it. Stored by DataBaseService.
 */
public class DownDataDetailsInfo {
    public final String id;
    public final String url;
    public String filePath;
    /**
     * New records start STOPPED, so isRunning is false until WAIT or RUNNING is set.
     */
    public volatile DownloadDataInfo.Status status = DownloadDataInfo.Status.STOPPED;
    public volatile ErrorAppCode errorCode;
    public long completedSize;
    public int progress;
    public String speed = "";
    public long contentLength;
    /**
     * Starts at one block. Block tasks divide contentLength by this value, so it must stay above
     * zero.
     */
    public int threadNum = 1;
    /**
     * isFinished treats only the value 1 as finished.
     */
    public int finished;
    /**
     * Set when the object is created, in epoch milliseconds.
     */
    public long createTime = System.currentTimeMillis();
    public boolean disableBreakPointDown;
    public String md5;
    public String transferEncoding;
    public DataDownloadProvider.CacheBean cacheBean;
    public volatile DataDownloadTask downTask;
    public Object extraData;

    public DownDataDetailsInfo(String id, String url, String filePath) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void updateFilePath(String filePath) {
        this.filePath = filePath;
        // getTempDir is also derived from filePath, so changing the path changes where part files
        // are looked for.
        DataBaseService.getInstance().updateDataInfo(this);
    }

    public DataDownloadTask getDownTask() {
        return downTask;
    }

    public void setDownTask(DataDownloadTask downTask) {
        this.downTask = downTask;
    }

    public DownloadDataInfo.Status getStatus() {
        return status;
    }

    public void setStatus(DownloadDataInfo.Status status) {
        this.status = status;
    }

    public boolean isRunning() {
        // WAIT counts as running, so a queued download is treated as active.
        return status == DownloadDataInfo.Status.WAIT || status == DownloadDataInfo.Status.RUNNING;
    }

    public ErrorAppCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorAppCode errorCode) {
        this.errorCode = errorCode;
    }

    public void clearErrorCode() {
        // A null error code means there is no error.
        this.errorCode = null;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public int getThreadNum() {
        return threadNum;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }

    public boolean isFinished() {
        return finished == 1;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public boolean isDisableBreakPointDown() {
        return disableBreakPointDown;
    }

    public void setMD5(String md5) {
        this.md5 = md5;
    }

    public void setTransferEncoding(String transferEncoding) {
        this.transferEncoding = transferEncoding;
    }

    public boolean isChunked() {
        // The comparison ignores case, and a null transferEncoding counts as not chunked.
        return "chunked".equalsIgnoreCase(transferEncoding);
    }

    public void setCacheBean(DataDownloadProvider.CacheBean cacheBean) {
        this.cacheBean = cacheBean;
    }

    public void deleteDownFile() {
        new File(filePath).delete();
    }

    /**
     * Hidden folder next to the file holding the part files, one per download id.
     */
    public File getTempDir() {
        // nameUUIDFromBytes is deterministic, so the same id and file location give the same
        // folder after a restart, which is how block tasks find their part files again.
        return new File(new File(filePath).getParentFile(), ".pump-" + UUID.nameUUIDFromBytes(id.getBytes()));
    }

    public void deleteTempDir() {
        File dir = getTempDir();
        // listFiles gives null when the folder is missing or unreadable. The files are deleted
        // first because File.delete fails on a folder that is not empty.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }

    /**
     * Synchronized on this record, the lock the task holds, so a snapshot is never taken partway
     * through a locked update.
     */
    public synchronized DownloadDataInfo snapshot() {
        return new DownloadDataInfo(this);
    }
}
