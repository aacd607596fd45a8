package app.callbacks;

import com.rallerel.documentscanner.scanpdf.whatsappdata.WatsSavedData;

/**
 * The saved-status tab's pull-to-refresh task (posted by MultiTargetDispatcher.onRefresh, kind
 * 18): reloads the WatsSavedData target's list.
 */
public final class SavedStatusReloadTask implements Runnable {
    public final WatsSavedData target;
    public final int kind;

    public SavedStatusReloadTask(WatsSavedData target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        target.new LoadStatusTask().execute();
    }
}
