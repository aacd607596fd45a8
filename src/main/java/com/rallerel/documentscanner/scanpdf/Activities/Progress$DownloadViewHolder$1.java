package com.rallerel.documentscanner.scanpdf.Activities;

import com.rallerel.documentscanner.scanpdf.Interfaces.Video_DataStore_Listen;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInfo;

/**
 * Answer of the move of a FINISHED item, started from DownloadViewHolder.bindData. Only statusCode
 * 1 is handled: it records the new path on the item and in filePathMap, shows the play dialog, and
 * in "progess" lists posts removal of the row at newPosition.
 */
class Progress$DownloadViewHolder$1 implements Video_DataStore_Listen {
    public final Progress.DownloadViewHolder viewHolder;
    public final DownloadDataInfo info;
    public final boolean[] isItemRemoved;

    public Progress$DownloadViewHolder$1(Progress.DownloadViewHolder viewHolder, DownloadDataInfo info, boolean[] isItemRemoved) {
        this.viewHolder = viewHolder;
        this.info = info;
        this.isItemRemoved = isItemRemoved;
    }

    @Override
    public void onThatFileMoved(int statusCode, int newPosition, String newFileUrl) {
        Progress progress = viewHolder.progress;
        if (statusCode == 1) {

            // An empty newFileUrl leaves the stored path as it was, but it is
            // still handed to the dialog.
            if (!(newFileUrl.isEmpty())) {
                if (info.getFilePath() != null && !info.getFilePath().equals(newFileUrl)) {
                    info.updateFilePath(newFileUrl);
                    progress.filePathMap.put(info.getId(), newFileUrl);
                }
            }

            progress.selectedInfo = info;
            progress.showVidPlayDialog(newFileUrl);
            if (progress.type.equalsIgnoreCase("progess") && !isItemRemoved[0]) {
                isItemRemoved[0] = true;
                // Posted rather than run at once, so the list is not changed while
                // a bind or layout is in progress.
                progress.recyclerView.post(new ListUpdateTask(this, newPosition, 0));
            }

        }
    }
}
