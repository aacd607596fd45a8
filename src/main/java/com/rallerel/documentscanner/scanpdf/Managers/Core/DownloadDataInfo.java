/*
 * Copies the fields of a DownDataDetailsInfo record into a view when constructed, so later changes
 * to the record do not show here. Only filePath can change afterwards, through updateFilePath,
 * which also writes it to the record. Extra data is not copied: it is read from and written to the
 * record on each call, so every snapshot of the same record sees the same value.
 */
package com.rallerel.documentscanner.scanpdf.Managers.Core;

import java.io.File;

/**
 * Snapshot of one download handed to the screens; extra data and a new file path go to the live
 * record, so they outlast this snapshot.
 */
public class DownloadDataInfo {
    public final DownDataDetailsInfo details;
    public final String id;
    public final String url;
    /**
     * Not final, because updateFilePath replaces it; every other field keeps the value read in the
     * constructor.
     */
    public String filePath;
    public final Status status;
    public final int progress;
    public final String speed;
    public final long contentLength;
    public final long completedSize;
    public final boolean finished;

    public DownloadDataInfo(DownDataDetailsInfo details) {
        this.details = details;
        this.id = details.getId();
        this.url = details.getUrl();
        this.filePath = details.getFilePath();
        this.status = details.getStatus();
        this.progress = details.getProgress();
        this.speed = details.getSpeed();
        this.contentLength = details.getContentLength();
        this.completedSize = details.getCompletedSize();
        this.finished = details.isFinished();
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

    /**
     * Last path segment of filePath, for example "/sdcard/docs/a.pdf" gives "a.pdf"; a null
     * filePath makes the File constructor throw NullPointerException.
     */
    public String getName() {
        return new File(filePath).getName();
    }

    public Status getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public String getSpeed() {
        return speed;
    }

    public long getContentLength() {
        return contentLength;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Read through to the record on every call, so a value set after this snapshot was taken is
     * still returned.
     */
    public Object getExtraData() {
        return details.extraData;
    }

    public void setExtraData(Object extraData) {
        details.extraData = extraData;
    }

    /**
     * Records where the file now is (moved or renamed); the file itself is not touched.
     */
    public void updateFilePath(String filePath) {
        this.filePath = filePath;
        details.updateFilePath(filePath);
    }

    public enum Status {
        STOPPED, WAIT, RUNNING, PAUSING, PAUSED, FAILED, FINISHED
    }
}
