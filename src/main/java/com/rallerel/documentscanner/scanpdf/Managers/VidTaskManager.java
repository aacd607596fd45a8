package com.rallerel.documentscanner.scanpdf.Managers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work of the engine, e.g. the block tasks after the first.
 */
public class VidTaskManager {
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
