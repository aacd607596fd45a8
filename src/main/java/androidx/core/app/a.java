package androidx.core.app;

import com.rallerel.documentscanner.scanpdf.whatsappdata.WatsSavedData;

/**
 * The saved-status tab's pull-to-refresh task (posted by MultiTargetDispatcher.onRefresh, kind
 * 18): reloads the WatsSavedData target's list.
 */
public final class a implements Runnable {
    public final Object target;
    public final int kind;

    public a(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ((WatsSavedData) target).new LoadStatusTask().execute();
    }
}
