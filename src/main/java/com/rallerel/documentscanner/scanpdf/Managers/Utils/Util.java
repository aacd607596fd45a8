package com.rallerel.documentscanner.scanpdf.Managers.Utils;

import com.rallerel.documentscanner.scanpdf.Managers.Core.CoreTasks.DataDownloadTask;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownDataDetailsInfo;

import java.io.File;
import java.util.List;
import java.util.Locale;

import okhttp3.Response;

public class Util {

    /**
     * A download whose path is a folder gets the file name from Content-Disposition, else from
     * the last segment of the URL.
     */
    public static void setFilePathIfNeeded(DataDownloadTask task, Response response) {
        DownDataDetailsInfo info = task.getDownloadInfo();
        File dir = new File(info.getFilePath());
        if (!dir.isDirectory()) {
            return;
        }
        String name = null;
        String disposition = response.header("Content-Disposition");
        if (disposition != null && disposition.contains("filename=")) {
            name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
        }
        List<String> segments = response.request().url().pathSegments();
        if (name == null || name.isEmpty()) {
            name = segments.get(segments.size() - 1);
        }
        info.updateFilePath(new File(dir, name).getPath());
    }

    /**
     * -1 when the header is missing or not a number.
     */
    public static long parseContLength(String contentLength) {
        try {
            return Long.parseLong(contentLength.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Free bytes of the nearest existing folder of the file.
     */
    public static long getUsableSpace(File file) {
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file == null ? 0 : file.getUsableSpace();
    }

    /**
     * e.g. 1536000 gives "1.5 MB/s".
     */
    public static String formatSpeed(long bytesPerSecond) {
        if (bytesPerSecond < 1024) {
            return bytesPerSecond + " B/s";
        }
        if (bytesPerSecond < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB/s", bytesPerSecond / 1024f);
        }
        return String.format(Locale.US, "%.1f MB/s", bytesPerSecond / (1024f * 1024f));
    }
}
