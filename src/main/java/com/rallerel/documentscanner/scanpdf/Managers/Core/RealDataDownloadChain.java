package com.rallerel.documentscanner.scanpdf.Managers.Core;

import java.util.List;

/**
 * Chain position index: proceeding runs the interceptor at index with the chain after it; past
 * the last one it returns a snapshot of the record.
 */
public class RealDataDownloadChain implements DownloadDataInterceptor.DownloadChain {
    public final List<DownloadDataInterceptor> interceptors;
    public final DownloadDataRequest request;
    public final int index;

    public RealDataDownloadChain(List<DownloadDataInterceptor> interceptors, DownloadDataRequest request, int index) {
        this.interceptors = interceptors;
        this.request = request;
        this.index = index;
    }

    @Override
    public DownloadDataRequest ddrRequest() {
        return request;
    }

    @Override
    public DownloadDataInfo ddrProceed(DownloadDataRequest request) {
        if (index >= interceptors.size()) {
            return request.getDownloadInfo().snapshot();
        }
        return interceptors.get(index).intercept(new RealDataDownloadChain(interceptors, request, index + 1));
    }
}
