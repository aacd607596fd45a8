/*
 * Connect step of the download chain: it sends the first request, checks the response, then runs
 * the block downloads that write the file parts. Cached validators make the request either
 * conditional or a ranged resume. The response code, length headers and free space decide whether
 * to stop with an error code, accept a not-modified finished file or continue. It then settles the
 * thread count, resets the info, starts blocks 1..n-1 on VidTaskManager, runs block 0 on the
 * current thread, waits for the others and passes on to the next interceptor.
 */
package com.rallerel.documentscanner.scanpdf.Managers.Core.InterCaptor;

import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.rallerel.documentscanner.scanpdf.Managers.Connections.DownloadDataConnection;
import com.rallerel.documentscanner.scanpdf.Managers.Core.CoreService.InterFaceDownloadManagerCore;
import com.rallerel.documentscanner.scanpdf.Managers.Core.CoreTasks.CTask;
import com.rallerel.documentscanner.scanpdf.Managers.Core.CoreTasks.DataDownloadTask;
import com.rallerel.documentscanner.scanpdf.Managers.Core.CoreTasks.DownloadDataBlockTask;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownDataDetailsInfo;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInfo;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInterceptor;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataRequest;
import com.rallerel.documentscanner.scanpdf.Managers.DataBaseService;
import com.rallerel.documentscanner.scanpdf.Managers.DataDownloadProvider;
import com.rallerel.documentscanner.scanpdf.Managers.DataPumpFactory;
import com.rallerel.documentscanner.scanpdf.Managers.ErrorAppCode;
import com.rallerel.documentscanner.scanpdf.Managers.Services.InterFaceDownloadConfigService;
import com.rallerel.documentscanner.scanpdf.Managers.Utils.Util;
import com.rallerel.documentscanner.scanpdf.Managers.VidTaskManager;

import java.io.File;
import java.io.FilenameFilter;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import okhttp3.Response;

public class ConnectNInterceptor implements DownloadDataInterceptor {
    public DownDataDetailsInfo downloadInfo;
    public DataDownloadTask downTask;
    /**
     * Block 0 is built with the probing connection and runs on the interceptor's own thread,
     * unlike the other blocks.
     */
    public DownloadDataBlockTask firstBlockTask = null;
    /**
     * True only when this call sent a Range request from bytes already on disk; it lets a resumed
     * response allow several threads even without Accept-Ranges.
     */
    public boolean resuming;
    /**
     * Holds blocks 1..n-1 only, guarded by its own monitor because cancel can run on another
     * thread while blocks are being added or cleared.
     */
    public final ArrayList<DownloadDataBlockTask> blockTasks = new ArrayList<>();

    /**
     * Block 0 is not in the list; it stops through the interrupt DataDownloadTask.cancel sends to
     * the thread running it.
     */
    public void cancel() {
        synchronized (this.blockTasks) {
            for (CTask task : this.blockTasks) {
                task.cancel();
            }
        }
    }

    @Override
    public DownloadDataInfo intercept(DownloadChain ddrChain) {
        // Sum of the bytes every block already has on disk, used as the starting completed size.
        long completedSize = 0;
        this.resuming = false;
        DownloadDataRequest ddrRequest = ddrChain.ddrRequest();
        this.downloadInfo = ddrRequest.getDownloadInfo();
        this.downTask = this.downloadInfo.getDownTask();
        DownDataDetailsInfo ddInfo = this.downloadInfo;
        File tempDir = ddInfo.getTempDir();
        if (tempDir != null) {
            String[] list = tempDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File file, String str) {
                    return str.startsWith("DOWNLOAD_PART-");
                }
            });
            // Part files left from a different thread count cannot be reused
            if (list != null && list.length != ddInfo.getThreadNum()) {
                ddInfo.deleteTempDir();
            }
        }
        String id = ddrRequest.getId();
        DownloadDataConnection ddConnection = DataPumpFactory.getDataService(InterFaceDownloadConfigService.class).getDownConnectionFactory().create(ddrRequest.getHttpRequestBuilder());
        this.firstBlockTask = new DownloadDataBlockTask(ddrRequest, 0, ddConnection);
        // A positive saved size for block 0 is what allows a ranged resume below.
        long completedFileSize = this.firstBlockTask.getCompletedFileSize();
        DataDownloadProvider.CacheBean cache = DataBaseService.getInstance().queryDataCache(id);
        int threadNum = 1;
        if (cache != null) {
            String cachedETag = cache.eTag;
            String cachedLastModified = cache.lastModified;
            // With no saved part, or with breakpoint resume disabled, only a finished download
            // that is not forced is revalidated, so a 304 can keep the file.
            if (completedFileSize <= 0 || this.downloadInfo.isDisableBreakPointDown()) {
                if (ddrRequest.getDownloadInfo().isFinished() && !ddrRequest.isForceReDown()) {
                    if (!TextUtils.isEmpty(cachedLastModified)) {
                        ddConnection.addDataHeader("If-Modified-Since", cache.lastModified);
                    }
                    if (!TextUtils.isEmpty(cachedETag)) {
                        ddConnection.addDataHeader("If-None-Match", cache.eTag);
                    }
                }
            } else {
                // With 1024 bytes saved this asks for bytes=1024-, and If-Range makes a changed
                // file come back whole instead of as a range.
                ddConnection.addDataHeader("If-Range", cache.getIfRangeField());
                ddConnection.addDataHeader("Range", "bytes=" + completedFileSize + "-");
                this.resuming = true;
            }
        }
        Response response = null;
        // An already interrupted thread skips connecting, leaving the response null.
        if (!Thread.currentThread().isInterrupted()) {
            try {
                response = ddConnection.connect();
            } catch (Exception e) {
                if (!Thread.currentThread().isInterrupted()) {
                    e.printStackTrace();
                }
                ddConnection.close();
            }
        }
        if (response == null) {
            ddConnection.close();
            // The network error is recorded only when no interrupt caused the missing response, so
            // a pause or cancel leaves no error code.
            if (!Thread.currentThread().isInterrupted()) {
                this.downloadInfo.setErrorCode(ErrorAppCode.ERROR_NETWORK_UNAVAILABLE);
            }
            return this.downloadInfo.snapshot();
        }
        Util.setFilePathIfNeeded(this.downTask, response);
        String lastModified = ddConnection.getDataHeader("Last-Modified");
        String eTag = ddConnection.getDataHeader("ETag");
        String acceptRanges = ddConnection.getDataHeader("Accept-Ranges");
        this.downloadInfo.setMD5(ddConnection.getDataHeader("Content-MD5"));
        this.downloadInfo.setTransferEncoding(ddConnection.getDataHeader("Transfer-Encoding"));
        int code = response.code();
        long contentLength = -1;
        String contentRange = ddConnection.getDataHeader("Content-Range");
        // A Content-Range of bytes 1024-4095/4096 gives 4096, the whole file rather than the
        // remainder; a total of * fails to parse and leaves -1.
        if (contentRange != null) {
            String[] split = contentRange.split("/");
            if (split.length >= 2) {
                try {
                    contentLength = Long.parseLong(split[1]);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Content-Length is the fallback only for non-chunked transfers without a usable
        // Content-Range total.
        if (!this.downloadInfo.isChunked() && contentLength == -1) {
            contentLength = Util.parseContLength(ddConnection.getDataHeader("Content-Length"));
        }
        // Any failure except 304: 404 maps to file not found, everything else to an unknown server
        // error.
        if (!response.isSuccessful() && code != HttpURLConnection.HTTP_NOT_MODIFIED) {
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                this.downloadInfo.setErrorCode(ErrorAppCode.ERROR_FILE_NOT_FOUND);
            } else {
                this.downloadInfo.setErrorCode(ErrorAppCode.ERROR_UNKNOWN_SERVER_ERROR);
            }
            ddConnection.close();
            return this.downloadInfo.snapshot();
        } else if (!response.isSuccessful()) {
            // Not modified: an already finished file is still valid
            if (this.downloadInfo.isFinished()) {
                this.downloadInfo.setCompletedSize(this.downloadInfo.getContentLength());
                this.downloadInfo.setProgress(100);
                this.downloadInfo.setStatus(DownloadDataInfo.Status.FINISHED);
                this.downTask.updateInfo();
                ddConnection.close();
                return this.downloadInfo.snapshot();
            }
        } else if (contentLength == -1 && !this.downloadInfo.isChunked()) {
            this.downloadInfo.setErrorCode(ErrorAppCode.ERROR_CONTENT_LENGTH_NOT_FOUND);
            ddConnection.close();
            return this.downloadInfo.snapshot();
        } else {
            long usableSpace = Util.getUsableSpace(new File(this.downloadInfo.getFilePath()));
            long dataDirSpace = Util.getUsableSpace(Environment.getDataDirectory());
            long minUsableSpace = DataPumpFactory.getDataService(InterFaceDownloadConfigService.class).getMinUsableSpace();
            // Target needs twice the content length (parts plus merged file)
            boolean enoughSpace = usableSpace >= 2 * contentLength && dataDirSpace > minUsableSpace;
            if (!enoughSpace) {
                Formatter.formatFileSize(DataPumpFactory.getDataService(InterFaceDownloadManagerCore.class).getContext(), usableSpace);
            }
            if (!enoughSpace) {
                this.downloadInfo.setErrorCode(ErrorAppCode.ERROR_USABLE_SPACE_NOT_ENOUGH);
                ddConnection.close();
                return this.downloadInfo.snapshot();
            }
        }
        if (code == HttpURLConnection.HTTP_OK) {
            // A 200 carries the full body, so block 0 is told to clear its temporary state before
            // writing.
            this.firstBlockTask.clearCTemp();
        }
        DataDownloadProvider.CacheBean newCache;
        // A cache record is made and put on the info only when the server sent Last-Modified or
        // ETag.
        if (TextUtils.isEmpty(lastModified) && TextUtils.isEmpty(eTag)) {
            newCache = null;
        } else {
            newCache = new DataDownloadProvider.CacheBean(ddrRequest.getId(), lastModified, eTag);
            this.downloadInfo.setCacheBean(newCache);
        }
        // For example, an ETag with Accept-Ranges none on a fresh start gives false, so one thread
        // and no cache write.
        boolean canProvideIfRange = (this.downloadInfo.isChunked() || newCache == null) ? false : (this.resuming || "bytes".equals(acceptRanges));
        boolean multiThread = canProvideIfRange && !this.downloadInfo.isDisableBreakPointDown();
        if (canProvideIfRange) {
            DataBaseService.getInstance().updateDataCache(newCache);
        }
        if (multiThread) {
            threadNum = ddrRequest.getThreadNum();
        }
        this.downloadInfo.setThreadNum(threadNum);
        // This comparison has to precede setContentLength below, which overwrites the old length;
        // saved parts survive only for a multi-thread run of the same length.
        if (!multiThread || contentLength != this.downloadInfo.getContentLength()) {
            this.downloadInfo.deleteTempDir();
        }
        this.downloadInfo.setContentLength(contentLength);
        // The info is reset to unfinished and the output file deleted before blocks start, then
        // persisted.
        this.downloadInfo.setFinished(0);
        this.downloadInfo.deleteDownFile();
        this.downTask.updateInfo();
        // Holding the list lock while blocks are created and started makes a concurrent cancel
        // wait until every block is listed, so none escapes it.
        synchronized (this.blockTasks) {
            for (int i = 0; i < threadNum; i++) {
                if (i == 0) {
                    completedSize += this.firstBlockTask.getCompletedFileSize();
                } else {
                    DownloadDataBlockTask downloadDataBlockTask = new DownloadDataBlockTask(ddrRequest, i);
                    completedSize += downloadDataBlockTask.getCompletedFileSize();
                    this.blockTasks.add(downloadDataBlockTask);
                    VidTaskManager.execute(downloadDataBlockTask);
                }
            }
        }
        this.downloadInfo.setCompletedSize(completedSize);
        // Block 0 runs synchronously here, then the loop waits for every other block before the
        // list is cleared.
        this.firstBlockTask.run();
        for (DownloadDataBlockTask task : this.blockTasks) {
            task.waitUntilItsFinished();
        }
        synchronized (this.blockTasks) {
            this.blockTasks.clear();
        }
        // The later interceptors' result, from merge onward, is returned even when a pause or
        // cancel stopped the blocks.
        return ddrChain.ddrProceed(ddrRequest);
    }
}
