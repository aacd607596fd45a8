/*
 * Click handler for several dialog buttons, chosen by kind. Kind 0 opens a downloaded file by its
 * type, kind 1 renames a download from the text of an EditText, and kind 2 and every other kind
 * leave the app after cancelling their dialog. The three Object fields are cast back per kind, so
 * a caller must pass the types that branch expects. A rename keeps the old extension and moves the
 * file within its directory. It then writes the new path into the list entry, the holder's info
 * and the id-keyed path map before refreshing the list.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rallerel.documentscanner.scanpdf.Activities.Progress;
import com.rallerel.documentscanner.scanpdf.MainActivity;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInfo;
import com.rallerel.documentscanner.scanpdf.R;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;

import java.io.File;

public final class DialogClickListener implements View.OnClickListener {
    public final Object data;
    public final Object dialog;
    public final int kind;
    public final Object target;

    /**
     * Takes data before the Dialog, while the other constructor takes dialog before data; a call
     * with a Dialog as its third argument lands here.
     */
    public DialogClickListener(Object target, Object data, Dialog dialog, int kind) {
        this.kind = kind;
        this.target = target;
        this.data = data;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                Progress progress = (Progress) this.target;
                Dialog dialog = (Dialog) this.dialog;
                String filePath = (String) data;
                // The dialog is closed first. The type tests then pick the opener, image before
                // video, and anything else goes to openOtherFile.
                dialog.dismiss();
                if (Utils.isThatImageFile(filePath)) {
                    progress.openImageFile(filePath);
                    return;
                } else if (Utils.isVideoFile(filePath)) {
                    progress.openVideoFile();
                    return;
                } else {
                    progress.openOtherFile(filePath);
                    return;
                }
            }
            case 1: {
                Progress.DownloadViewHolder downloadViewHolder = (Progress.DownloadViewHolder) target;
                EditText editText = (EditText) data;
                Dialog renameDialog = (Dialog) dialog;
                String enteredName = editText.getText().toString().trim();
                // Both checks return without dismissing, so the rename dialog stays open for
                // another try after the toast.
                if (enteredName.isEmpty()) {
                    Utils.showCustToastMsg(downloadViewHolder.progress.getString(R.string.file_nam_empty), downloadViewHolder.progress.getActivity(), true);
                    return;
                }
                String validName = Utils.VerifyTitleStr(enteredName);
                if (validName.isEmpty()) {
                    Utils.showCustToastMsg(downloadViewHolder.progress.getString(R.string.file_nam_invalid), downloadViewHolder.progress.getActivity(), true);
                    return;
                }
                // With no stored path, no parent, or a parent directory that does not exist,
                // nothing is renamed, but the dialog is still dismissed below.
                if (downloadViewHolder.downloadInfo.getFilePath() != null) {
                    File file = new File(downloadViewHolder.downloadInfo.getFilePath());
                    // Keeps the original extension, the dot and the text after the last dot of the
                    // file name, e.g. "a.b/clip.mp4" gives ".mp4" and "a.b/clip" gives "".
                    String extension = file.getName().lastIndexOf(".") >= 0 ? file.getName().substring(file.getName().lastIndexOf(".")) : "";
                    File parentFile = file.getParentFile();
                    if (parentFile != null) {
                        String path = parentFile.getPath();
                        if (parentFile.exists()) {
                            File oldFile = new File(parentFile, file.getName());
                            String name = file.getName();
                            int lastIndexOf = name.lastIndexOf(".");
                            if (lastIndexOf > 0) {
                                name.substring(0, lastIndexOf);
                            }
                            // Example: old file "/d/clip.mp4" and a checked name that comes back
                            // as "trip" give "/d/trip.mp4". A name like ".nomedia" is taken whole
                            // as the extension, giving "trip.nomedia".
                            File newFile = new File(parentFile, validName + extension);
                            // If the old file is gone, this returns before the dismiss and leaves
                            // the dialog open.
                            if (!oldFile.exists()) {
                                return;
                            }
                            // Only a successful rename updates the stored paths; a failed one
                            // falls through to the dismiss with nothing changed. The list entry is
                            // found by the holder's adapter position.
                            if (oldFile.renameTo(newFile)) {
                                ((DownloadDataInfo) downloadViewHolder.progress.downloadList.get(downloadViewHolder.getAdapterPosition())).updateFilePath(path + "/" + validName + extension);
                                downloadViewHolder.downloadInfo.updateFilePath(path + "/" + validName + extension);
                                downloadViewHolder.progress.filePathMap.put(downloadViewHolder.downloadInfo.getId(), path + "/" + validName + extension);
                                downloadViewHolder.progress.FetchDataToShow(true);
                            }
                        }
                    }
                }
                renameDialog.dismiss();
                return;
            }
            case 2: {
                MainActivity mainActivity = (MainActivity) target;
                boolean[] exitFlag = (boolean[]) data;
                Dialog exitDialog = (Dialog) dialog;
                // The flag is set before cancel(), so anything run by the cancel already sees it
                // true. finishAffinity then closes this activity and those below it in the task
                // that share its affinity.
                exitFlag[0] = true;
                exitDialog.cancel();
                mainActivity.finishAffinity();
                return;
            }
            default: {
                MainActivity mainActivity = (MainActivity) target;
                // Built with the first constructor like kind 2: the flag array is in data and the
                // sheet in the dialog field.
                boolean[] exitFlag = (boolean[]) data;
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                exitFlag[0] = true;
                bottomSheetDialog.cancel();
                mainActivity.finishAffinity();
                return;
            }
        }
    }

    /**
     * Here dialog comes before data, and both are plain Objects.
     */
    public DialogClickListener(Object target, Object dialog, Object data, int kind) {
        this.kind = kind;
        this.target = target;
        this.dialog = dialog;
        this.data = data;
    }
}
