/*
 * Default executor behind DownloadDataManagerCore. Tasks go into an unbounded queue served by a
 * fixed number of threads, and remove pulls a task that has not started out of that queue. Both
 * methods are synchronized on the instance, so the pool is created only once.
 */
package com.rallerel.documentscanner.scanpdf.Managers.Core;

import com.rallerel.documentscanner.scanpdf.Managers.Core.CoreTasks.DataDownloadTask;
import com.rallerel.documentscanner.scanpdf.Managers.DataPumpFactory;
import com.rallerel.documentscanner.scanpdf.Managers.Services.InterFaceDownloadConfigService;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool of getMaxDownloadNumber threads named after getName and getTag, made on first use
 * so subclasses' overrides apply.
 */
public class SimpleDownloadDataTaskExecutor implements DownloadDataTaskExecutor {
    public ThreadPoolExecutor executor;

    @Override
    public synchronized void execute(DataDownloadTask task) {
        if (executor == null) {
            // Read once, so a later change to the configured maximum does not resize an existing
            // pool.
            int number = getMaxDownloadNumber();
            // Core and maximum sizes are equal and the queue is unbounded, so at most this many
            // tasks run at once and the rest wait in order.
            executor = new ThreadPoolExecutor(number, number, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    // Every thread gets the same name, for example
                    // "DownloadDataTaskExecutor-default".
                    return new Thread(runnable, getName() + "-" + getTag());
                }
            });
            // Idle threads end after 60 seconds, so the pool holds no threads while nothing is
            // downloading.
            executor.allowCoreThreadTimeOut(true);
        }
        executor.execute(task);
    }

    @Override
    public synchronized boolean remove(DataDownloadTask task) {
        // False before the first execute, when no pool exists yet; ThreadPoolExecutor.remove finds
        // only tasks still in the queue.
        return executor != null && executor.remove(task);
    }

    @Override
    public int getMaxDownloadNumber() {
        return DataPumpFactory.getDataService(InterFaceDownloadConfigService.class).getMaxRunTaskNumber();
    }

    @Override
    public String getTag() {
        return "default";
    }

    @Override
    public String getName() {
        return "DownloadDataTaskExecutor";
    }
}
