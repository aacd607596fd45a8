package com.rallerel.documentscanner.scanpdf.Managers.Core;

import com.rallerel.documentscanner.scanpdf.Managers.Core.CoreTasks.DataDownloadTask;

/**
 * Runs DataDownloadTasks, at most getMaxDownloadNumber at once.
 */
public interface DownloadDataTaskExecutor {
    void execute(DataDownloadTask task);

    /**
     * Takes a task that has not started out of the queue; false when it already runs or ran.
     */
    boolean remove(DataDownloadTask task);

    int getMaxDownloadNumber();

    String getTag();

    String getName();
}
