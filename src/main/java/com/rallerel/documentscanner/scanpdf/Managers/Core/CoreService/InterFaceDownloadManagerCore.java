/*
 * Declares what a download manager core offers: submit, pause, resume and delete downloads, URL
 * lookup, a full list, a shutdown flag and the Android Context.
 */
package com.rallerel.documentscanner.scanpdf.Managers.Core.CoreService;

import android.content.Context;

import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInfo;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataRequest;

import java.util.List;

public interface InterFaceDownloadManagerCore {
    Context getContext();

    DownloadDataInfo hasDownSucceedByUrl(String str);

    void submitD(DownloadDataRequest downloadDataRequest);

    void resumeD(String str);

    void deleteByDId(String str);

    void pauseD(String str);

    boolean isShutdown();

    List<DownloadDataInfo> getAllDownList();
}
