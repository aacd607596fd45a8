/*
 * Fans download progress out to registered listeners. start must run before any notify, because
 * the handler it creates is what posts work to the main thread.
 */
package com.rallerel.documentscanner.scanpdf.Managers.Core;

import android.content.Context;
import android.os.Handler;

import com.rallerel.documentscanner.scanpdf.Managers.Services.InterFaceMessageCenter;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes a snapshot of the record at once and hands it to the enabled listeners of that download
 * on the main thread.
 */
public class AppMessageCenter implements InterFaceMessageCenter {
    public Handler handler;
    public final CopyOnWriteArrayList<DownloadDataListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void start(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    @Override
    public void notifyProgressChanged(DownDataDetailsInfo downDataDetailsInfo) {
        // The snapshot is taken on the calling thread, so listeners see the state at notify time
        // even if the live record changes before the post runs.
        final DownloadDataInfo info = downDataDetailsInfo.snapshot();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadDataListener listener : listeners) {
                    // A listener with a null id receives every download; otherwise only the
                    // download whose id matches.
                    if (listener.enabled && (listener.id == null || listener.id.equals(info.getId()))) {
                        listener.dispatch(info);
                    }
                }
            }
        });
    }

    @Override
    public void register(DownloadDataListener listener) {
        // addIfAbsent stops a listener from being added twice; the copy-on-write list lets
        // register and unRegister run while a dispatch loop iterates.
        listeners.addIfAbsent(listener);
    }

    @Override
    public void unRegister(DownloadDataListener listener) {
        listeners.remove(listener);
    }
}
