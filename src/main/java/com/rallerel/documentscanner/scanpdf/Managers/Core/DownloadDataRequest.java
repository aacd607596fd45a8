/*
 * Holds one download's settings: the fixed URL and target path, an OkHttp request builder, the
 * executor, listener, thread count and retry values, plus the DownDataDetailsInfo record the core
 * attaches. RequestBuilder fills these fields. submit then ties the listener to the request's id
 * and registers it before queueing the request with the core.
 */
package com.rallerel.documentscanner.scanpdf.Managers.Core;

import com.rallerel.documentscanner.scanpdf.Managers.Core.CoreService.InterFaceDownloadManagerCore;
import com.rallerel.documentscanner.scanpdf.Managers.DataPumpFactory;

import okhttp3.Request;

/**
 * What to download and how; the URL is the download's id. Built by PumpData.newRequest.
 */
public class DownloadDataRequest {
    public final String url;
    public final String filePath;
    /**
     * Always carries the download URL: the constructor sets it, and setRequestBuilder overwrites
     * the supplied builder's URL with it.
     */
    public Request.Builder httpRequestBuilder;
    public DownloadDataTaskExecutor downTaskExecutor;
    public DownloadDataListener listener;
    public boolean forceReDown;
    public int threadNum = 1;
    /**
     * Zero by default, so RetryNetInterceptor gives up after the first network error.
     */
    public int retryCount;
    /**
     * In milliseconds; RetryNetInterceptor passes it to Thread.sleep before each retry.
     */
    public long retryDelay;
    /**
     * Attached by the core in start or startDown; null until then.
     */
    public DownDataDetailsInfo downloadInfo;

    public DownloadDataRequest(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
        this.httpRequestBuilder = new Request.Builder().url(url);
    }

    public String getId() {
        // Two requests for the same URL share one id, so the core treats the second as the same
        // download even when its file path differs.
        return url;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public DownDataDetailsInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(DownDataDetailsInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public boolean isForceReDown() {
        return forceReDown;
    }

    /**
     * A fresh copy for each connection, so headers one connection adds stay its own.
     */
    public Request.Builder getHttpRequestBuilder() {
        // If one connection adds a Range header to its copy, the next call still returns a builder
        // without that header.
        return httpRequestBuilder.build().newBuilder();
    }

    public DownloadDataTaskExecutor getDownTaskExecutor() {
        return downTaskExecutor;
    }

    public int getThreadNum() {
        return threadNum;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRetryDelay() {
        return retryDelay;
    }

    public static class RequestBuilder {
        public final DownloadDataRequest request;

        public RequestBuilder(String url, String filePath) {
            request = new DownloadDataRequest(url, filePath);
        }

        public RequestBuilder setRequestBuilder(Request.Builder builder) {
            // Whatever URL the supplied builder had is replaced, so the download URL always wins.
            request.httpRequestBuilder = builder.url(request.url);
            return this;
        }

        public RequestBuilder setDownTaskExecutor(DownloadDataTaskExecutor executor) {
            request.downTaskExecutor = executor;
            return this;
        }

        public RequestBuilder listener(DownloadDataListener listener) {
            request.listener = listener;
            return this;
        }

        public RequestBuilder forceReDownload(boolean force) {
            request.forceReDown = force;
            return this;
        }

        public RequestBuilder threadNum(int threadNum) {
            request.threadNum = threadNum;
            return this;
        }

        public RequestBuilder setRetry(int count, long delayMs) {
            request.retryCount = count;
            request.retryDelay = delayMs;
            return this;
        }

        /**
         * The listener hears this download from now on; the request is queued in the core.
         */
        public void submit() {
            if (request.listener != null) {
                // Set before enable, so the listener is bound to this download's id when it is
                // registered.
                request.listener.id = request.getId();
                request.listener.enable();
            }
            DataPumpFactory.getDataService(InterFaceDownloadManagerCore.class).submitD(request);
        }
    }
}
