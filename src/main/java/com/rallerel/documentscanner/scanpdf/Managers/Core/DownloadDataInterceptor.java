package com.rallerel.documentscanner.scanpdf.Managers.Core;

/**
 * One step of a download; it may pass the request on to the next steps through the chain.
 */
public interface DownloadDataInterceptor {
    DownloadDataInfo intercept(DownloadChain chain);

    interface DownloadChain {
        DownloadDataRequest ddrRequest();

        DownloadDataInfo ddrProceed(DownloadDataRequest request);
    }
}
