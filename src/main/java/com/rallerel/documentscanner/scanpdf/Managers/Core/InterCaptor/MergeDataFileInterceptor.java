/*
 * Runs once earlier chain steps have written part files to the record's temp directory. It writes
 * parts DOWNLOAD_PART-0 through threadNum-1 back to back into the target file, overwriting it. It
 * then compares the total written with the content length, unless the body was chunked. On any
 * failure it sets ERROR_MERGE_FILE_FAILED and returns with the status unchanged.
 */
package com.rallerel.documentscanner.scanpdf.Managers.Core.InterCaptor;

import com.rallerel.documentscanner.scanpdf.Managers.Core.DownDataDetailsInfo;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInfo;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInterceptor;
import com.rallerel.documentscanner.scanpdf.Managers.ErrorAppCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Last chain step: once every block is done (no error, not pausing), joins the part files in
 * order into the file, checks its length and marks the download FINISHED.
 */
public class MergeDataFileInterceptor implements DownloadDataInterceptor {

    @Override
    public DownloadDataInfo intercept(DownloadChain chain) {
        DownDataDetailsInfo info = chain.ddrRequest().getDownloadInfo();
        // A record with an error, or one that is no longer RUNNING (for example paused), is
        // returned unmerged with its parts kept.
        if (info.getErrorCode() != null || info.getStatus() != DownloadDataInfo.Status.RUNNING) {
            return info.snapshot();
        }
        File file = new File(info.getFilePath());
        long length = 0;
        // 64 KiB copy buffer, reused for every part.
        byte[] buffer = new byte[65536];
        try (OutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < info.getThreadNum(); i++) {
                // A missing part throws FileNotFoundException, which the catch below turns into a
                // merge failure.
                try (InputStream in = new FileInputStream(new File(info.getTempDir(), "DOWNLOAD_PART-" + i))) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        length += read;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            info.setErrorCode(ErrorAppCode.ERROR_MERGE_FILE_FAILED);
            return info.snapshot();
        }
        // A chunked body has no length to check against.
        if (!info.isChunked() && length != info.getContentLength()) {
            // Both the bad output and the parts are removed, so the next attempt starts with no
            // data.
            info.deleteDownFile();
            info.deleteTempDir();
            info.setErrorCode(ErrorAppCode.ERROR_MERGE_FILE_FAILED);
            return info.snapshot();
        }
        info.deleteTempDir();
        // For a chunked body the total written is the only length known, so it becomes the content
        // length.
        info.setContentLength(length);
        info.setCompletedSize(length);
        info.setProgress(100);
        info.setFinished(1);
        info.setStatus(DownloadDataInfo.Status.FINISHED);
        return info.snapshot();
    }
}
