/*
 * Writes one byte range of a multi-part download to disk and reports progress as it goes, resuming
 * from the part file's current length. Failures are reported by setting an error code on the
 * shared record, not by throwing. cancel interrupts the running thread, and the read loop checks
 * isCancelled between chunks.
 */
package com.rallerel.documentscanner.scanpdf.Managers.Core.CoreTasks;

import com.rallerel.documentscanner.scanpdf.Managers.Connections.DownloadDataConnection;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownDataDetailsInfo;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataRequest;
import com.rallerel.documentscanner.scanpdf.Managers.DataPumpFactory;
import com.rallerel.documentscanner.scanpdf.Managers.ErrorAppCode;
import com.rallerel.documentscanner.scanpdf.Managers.Services.InterFaceDownloadConfigService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import okhttp3.Response;

/**
 * Downloads block index of the file (the content length split into getThreadNum equal ranges,
 * the last one taking the rest) into its part file, appending after the bytes already there.
 * Block 0 reads the connection ConnectNInterceptor opened; the others open their own with a Range
 * header. Every chunk is reported to the download's task.
 */
public class DownloadDataBlockTask extends CTask {
    public final DownloadDataRequest request;
    public final DownDataDetailsInfo downloadInfo;
    public final int index;
    public DownloadDataConnection connection;
    public final File partFile;

    public DownloadDataBlockTask(DownloadDataRequest request, int index) {
        this(request, index, null);
    }

    public DownloadDataBlockTask(DownloadDataRequest request, int index, DownloadDataConnection connection) {
        this.request = request;
        this.downloadInfo = request.getDownloadInfo();
        this.index = index;
        this.connection = connection;
        // Part files are named by block index inside the download's temp folder, so a rerun of the
        // same index appends to the same file.
        this.partFile = new File(downloadInfo.getTempDir(), "DOWNLOAD_PART-" + index);
    }

    /**
     * The part file's length is the block's saved progress, which is what a later run resumes
     * from.
     */
    public long getCompletedFileSize() {
        return partFile.length();
    }

    public void clearCTemp() {
        partFile.delete();
    }

    @Override
    public void cancel() {
        // The thread is read into a local so that the null check and the interrupt use the same
        // value.
        Thread thread = this.runningThread;
        if (thread != null) {
            thread.interrupt();
        }
    }

    @Override
    public void executeData() {
        long contentLength = downloadInfo.getContentLength();
        int threadNum = downloadInfo.getThreadNum();
        // Example: contentLength 1000 and threadNum 3 give blockSize 333, so block 0 spans 0..332,
        // block 1 spans 333..665, and block 2 spans 666..999, taking the extra byte.
        long blockSize = contentLength / threadNum;
        long start = index * blockSize;
        long end = index == threadNum - 1 ? contentLength - 1 : start + blockSize - 1;
        DataDownloadTask downTask = downloadInfo.getDownTask();
        OutputStream out = null;
        try {
            partFile.getParentFile().mkdirs();
            // Append mode keeps the bytes from an earlier run, so the download resumes instead of
            // starting over.
            out = new FileOutputStream(partFile, true);
            long completed = partFile.length();
            // A chunked body (length -1) is read to its end.
            long remaining = contentLength < 0 ? Long.MAX_VALUE : end - start + 1 - completed;
            // A block that is already complete returns without connecting; a connection that was
            // handed in is still closed by the finally block.
            if (remaining <= 0) {
                return;
            }
            if (connection == null) {
                connection = DataPumpFactory.getDataService(InterFaceDownloadConfigService.class).getDownConnectionFactory().create(request.getHttpRequestBuilder());
                // The range starts after the bytes already on disk: with start 333 and 100 bytes
                // saved, the header asks for bytes=433-665.
                connection.addDataHeader("Range", "bytes=" + (start + completed) + "-" + end);
                Response response = connection.connect();
                // Only 206 is accepted, since any other reply would not match the requested range.
                if (response.code() != HttpURLConnection.HTTP_PARTIAL) {
                    downloadInfo.setErrorCode(ErrorAppCode.ERROR_UNKNOWN_SERVER_ERROR);
                    return;
                }
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            while (remaining > 0 && !isCancelled()) {
                // Each read is capped at the bytes still owed, so a block never writes into the
                // next block's range.
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
                remaining -= read;
                // Each chunk's size is passed to the download task right after it is written.
                downTask.onDownload(read);
            }
            // The body ended early: counted as a network error so it can be retried.
            if (contentLength >= 0 && remaining > 0 && !isCancelled()) {
                downloadInfo.setErrorCode(ErrorAppCode.ERROR_NETWORK_UNAVAILABLE);
            }
        } catch (Exception e) {
            // Errors after cancel are ignored, because the interrupt from cancel can make the read
            // fail.
            if (!isCancelled()) {
                downloadInfo.setErrorCode(ErrorAppCode.ERROR_NETWORK_UNAVAILABLE);
            }
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
            // Runs on every path, including for the connection handed in for block 0.
            if (connection != null) {
                connection.close();
            }
        }
    }
}
