/*
 * Base for runnable tasks: run records the executing thread, calls executeData unless that thread
 * is already interrupted, then marks the task finished and wakes any thread blocked in
 * waitUntilItsFinished. Cancellation is read from the recorded thread's interrupt flag, so it can
 * only read true while run is in progress.
 */
package com.rallerel.documentscanner.scanpdf.Managers.Core.CoreTasks;

public abstract class CTask implements Runnable {
    public volatile boolean finished = false;
    public Thread runningThread;

    public abstract void cancel();

    public abstract void executeData();

    @Override
    public final void run() {
        this.runningThread = Thread.currentThread();
        if (!isCancelled()) {
            executeData();
        }
        this.runningThread = null;
        this.finished = true;
        synchronized (this) {
            notify();
        }
    }

    public void waitUntilItsFinished() {
        while (!this.finished) {
            try {
                synchronized (this) {
                    // Rechecked under the lock so a notify sent between the loop test and wait is
                    // not missed.
                    if (!this.finished) wait();
                }
            } catch (Exception e) {
            }
        }
    }

    public final boolean isCancelled() {
        Thread thread = this.runningThread;
        return thread != null && thread.isInterrupted();
    }
}
