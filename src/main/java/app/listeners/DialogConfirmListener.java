/*
 * Confirmation handler whose kind picks the target type and the action. Kinds 0 and 1 clear a
 * whole table and reload the matching screen. Kind 2 deletes one download record and removes its
 * row. Any other kind only closes a Dialog held as target. The clicked button index is not read.
 */
package app.listeners;

import android.app.Dialog;
import android.content.DialogInterface;

import com.rallerel.documentscanner.scanpdf.Activities.Bookmarks;
import com.rallerel.documentscanner.scanpdf.Activities.History;
import com.rallerel.documentscanner.scanpdf.Activities.Progress;
import com.rallerel.documentscanner.scanpdf.Managers.PumpData;

/**
 * A generic [DialogInterface.OnClickListener] utilized for handling confirmation button clicks
 * across multiple dialogs (e.g., Bookmarks deletion, History deletion, download record deletion).
 */
public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public DialogConfirmListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                Bookmarks bookmarks = (Bookmarks) target;
                dialog.dismiss();
                // The table is cleared before refreshBookmarksData runs, so the reload reads the
                // emptied table. The same order holds for history in kind 1.
                bookmarks.database.RemoveFavTable();
                bookmarks.refreshBookmarksData();
                break;
            }
            case 1: {
                History history = (History) target;
                dialog.dismiss();
                history.database.RemoveHisTable();
                history.refreshHistoryData();
                break;
            }
            case 2: {
                Progress.DownloadViewHolder holder = (Progress.DownloadViewHolder) target;
                dialog.dismiss();
                // The record is deleted by its download id before the row is removed. The position
                // comes from the holder at click time, and RecyclerView returns -1 for a holder
                // that is no longer bound.
                PumpData.delById(holder.downloadInfo.getId());
                Progress.removeItemAndRefreshState(holder.progress, holder.getAdapterPosition());
                break;
            }
            default: {
                // Here the dialog that was clicked is left alone, and the Dialog stored as target
                // is the one dismissed.
                Dialog activeDialog = (Dialog) target;
                activeDialog.dismiss();
                break;
            }
        }
    }
}
