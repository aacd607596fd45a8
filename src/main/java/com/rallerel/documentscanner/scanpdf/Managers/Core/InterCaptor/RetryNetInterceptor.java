package com.rallerel.documentscanner.scanpdf.Managers.Core.InterCaptor;

import com.rallerel.documentscanner.scanpdf.Managers.Core.DownDataDetailsInfo;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInfo;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInterceptor;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataRequest;
import com.rallerel.documentscanner.scanpdf.Managers.ErrorAppCode;

/**
 * Runs the rest of the chain again after a network error, up to the request's retry count,
 * waiting its delay first; a pause ends the retries. An error left at the end makes the download
 * FAILED.
 */
public class RetryNetInterceptor implements DownloadDataInterceptor {

    @Override
    public DownloadDataInfo intercept(DownloadChain chain) {
        DownloadDataRequest request = chain.ddrRequest();
        DownDataDetailsInfo info = request.getDownloadInfo();
        DownloadDataInfo result = chain.ddrProceed(request);
        int retried = 0;
        while (info.getErrorCode() == ErrorAppCode.ERROR_NETWORK_UNAVAILABLE && retried < request.getRetryCount()
                && info.getStatus() == DownloadDataInfo.Status.RUNNING) {
            retried++;
            try {
                Thread.sleep(request.getRetryDelay());
            } catch (InterruptedException e) {
                break;
            }
            info.clearErrorCode();
            result = chain.ddrProceed(request);
        }
        if (info.getErrorCode() != null && info.getStatus() == DownloadDataInfo.Status.RUNNING) {
            info.setStatus(DownloadDataInfo.Status.FAILED);
            result = info.snapshot();
        }
        return result;
    }
}
