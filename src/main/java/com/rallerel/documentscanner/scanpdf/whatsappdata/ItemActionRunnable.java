/*
 * Opens one status item in a full-screen viewer and is run on the UI thread after an item tap.
 * kind picks which fragment type target is and sets type_ to status or download. The item's type
 * picks the activity: image items open ImageViewer with file_uri and file_name, and any other type
 * opens VideoPlayer with filePath and fileName. Both carry the file URI and file name from the
 * model.
 */
package com.rallerel.documentscanner.scanpdf.whatsappdata;

import android.content.Intent;

import com.rallerel.documentscanner.scanpdf.Activities.ImageViewer;
import com.rallerel.documentscanner.scanpdf.Activities.VideoPlayer;

public final class ItemActionRunnable implements Runnable {
    // 0 opens an item from the status screen, anything else one from the saved downloads
    public final int kind;
    public final Object target;
    /**
     * Index into the target's models list. It must still be in range when run executes, or the
     * lookup throws IndexOutOfBoundsException.
     */
    public final int position;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                WaWabFragment statusFragment = (WaWabFragment) target;

                // The comparison ignores case, so IMAGE also matches. getType must not return
                // null.
                if (statusFragment.models.get(position).getType().equalsIgnoreCase("image")) {
                    Intent intent = new Intent(statusFragment.getActivity(), ImageViewer.class);
                    intent.putExtra("file_uri", statusFragment.models.get(position).getFileUri());
                    intent.putExtra("file_name", statusFragment.models.get(position).getFileName());
                    intent.putExtra("type_", "status");
                    statusFragment.startActivity(intent);
                } else {
                    Intent intent = new Intent(statusFragment.getActivity(), VideoPlayer.class);
                    intent.putExtra("filePath", statusFragment.models.get(position).getFileUri());
                    intent.putExtra("type_", "status");
                    intent.putExtra("fileName", statusFragment.models.get(position).getFileName());
                    statusFragment.startActivity(intent);
                }
                break;
            default:
                // Any kind other than 0, not only 1, casts target to WatsSavedData.
                WatsSavedData savedFragment = (WatsSavedData) target;

                if (savedFragment.models.get(position).getType().equalsIgnoreCase("image")) {
                    Intent intent = new Intent(savedFragment.getActivity(), ImageViewer.class);
                    intent.putExtra("file_uri", savedFragment.models.get(position).getFileUri());
                    intent.putExtra("file_name", savedFragment.models.get(position).getFileName());
                    intent.putExtra("type_", "download");
                    savedFragment.startActivity(intent);
                } else {
                    Intent intent = new Intent(savedFragment.getActivity(), VideoPlayer.class);
                    intent.putExtra("filePath", savedFragment.models.get(position).getFileUri());
                    intent.putExtra("type_", "download");
                    intent.putExtra("fileName", savedFragment.models.get(position).getFileName());
                    savedFragment.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Arguments come in the order target, position, kind; WatsSavedData passes kind 1.
     */
    public ItemActionRunnable(Object target, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }
}
