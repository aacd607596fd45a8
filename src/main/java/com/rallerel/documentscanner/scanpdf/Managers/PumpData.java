/*
 * Static facade. newRequest and newConfigBuilder start builders, while the other methods look up
 * the core service on each call and forward to it, so that service must be registered with
 * DataPumpFactory and started before use. pause, resume and delById take the download id, which is
 * the request URL.
 */
package com.rallerel.documentscanner.scanpdf.Managers;

import com.rallerel.documentscanner.scanpdf.Managers.Core.CoreService.InterFaceDownloadManagerCore;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInfo;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataRequest;

import java.util.List;

/**
 * Entry point of the download engine for the screens.
 */
public class PumpData {

    public static InterFaceDownloadManagerCore core() {
        return DataPumpFactory.getDataService(InterFaceDownloadManagerCore.class);
    }

    public static DownloadConfigFile.Builder newConfigBuilder() {
        return new DownloadConfigFile.Builder();
    }

    public static DownloadDataRequest.RequestBuilder newRequest(String url, String filePath) {
        return new DownloadDataRequest.RequestBuilder(url, filePath);
    }

    public static void pause(String id) {
        core().pauseD(id);
    }

    public static void resume(String id) {
        core().resumeD(id);
    }

    public static void delById(String id) {
        core().deleteByDId(id);
    }

    /**
     * Null unless a finished download has exactly this URL.
     */
    public static DownloadDataInfo hasDownSucceedByUrl(String url) {
        return core().hasDownSucceedByUrl(url);
    }

    public static List<DownloadDataInfo> getAllDownList() {
        return core().getAllDownList();
    }
}
