package com.rallerel.documentscanner.scanpdf.Managers.Core;

import androidx.fragment.app.FragmentActivity;

import com.rallerel.documentscanner.scanpdf.Managers.DataPumpFactory;
import com.rallerel.documentscanner.scanpdf.Managers.DataViewLifecycleHandler;
import com.rallerel.documentscanner.scanpdf.Managers.Services.InterFaceMessageCenter;

/**
 * Receives download progress on the main thread while enabled. A listener given to a request
 * hears only that download; an enabled listener without one hears every download. With an
 * activity it is disabled when the activity is destroyed.
 */
public class DownloadDataListener {
    public String id;
    public DownloadDataInfo downloadInfo;
    public volatile boolean enabled;

    public DownloadDataListener() {
    }

    public DownloadDataListener(FragmentActivity activity) {
        DataViewLifecycleHandler.handleActLifecycle(activity.getLifecycle(), this);
    }

    public void onProgress(int progress) {
    }

    public void onFailed(DownloadDataInfo downloadDataInfo) {
    }

    public void onSuccess(DownloadDataInfo downloadDataInfo) {
    }

    public DownloadDataInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void enable() {
        enabled = true;
        DataPumpFactory.getDataService(InterFaceMessageCenter.class).register(this);
    }

    public void disable() {
        enabled = false;
        DataPumpFactory.getDataService(InterFaceMessageCenter.class).unRegister(this);
    }

    /**
     * Every change reaches onProgress; the end of a download also reaches onSuccess or onFailed.
     */
    public void dispatch(DownloadDataInfo info) {
        this.downloadInfo = info;
        onProgress(info.getProgress());
        if (info.getStatus() == DownloadDataInfo.Status.FINISHED) {
            onSuccess(info);
        } else if (info.getStatus() == DownloadDataInfo.Status.FAILED) {
            onFailed(info);
        }
    }
}
