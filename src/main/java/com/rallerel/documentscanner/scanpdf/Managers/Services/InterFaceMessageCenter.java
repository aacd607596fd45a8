package com.rallerel.documentscanner.scanpdf.Managers.Services;

import android.content.Context;

import com.rallerel.documentscanner.scanpdf.Managers.Core.DownDataDetailsInfo;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataListener;

/**
 * Hands download progress to the enabled listeners, looked up through DataPumpFactory.
 */
public interface InterFaceMessageCenter {
    void start(Context context);

    void notifyProgressChanged(DownDataDetailsInfo downDataDetailsInfo);

    void register(DownloadDataListener listener);

    void unRegister(DownloadDataListener listener);
}
