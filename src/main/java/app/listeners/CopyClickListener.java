package app.listeners;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.rallerel.documentscanner.scanpdf.Activities.Progress;
import com.rallerel.documentscanner.scanpdf.R;

/**
 * The "Copy" button of the download path alert: puts the item's file path on the clipboard. dialog
 * is the options menu the alert came from; kind is 2, the only kind its caller passes.
 */
public final class CopyClickListener implements DialogInterface.OnClickListener {
    public final Object holder;
    public final Object dialog;
    public final int kind;

    public CopyClickListener(Object holder, Object dialog, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Progress.DownloadViewHolder downloadViewHolder = (Progress.DownloadViewHolder) holder;
        ((Dialog) dialog).dismiss();
        if (downloadViewHolder.progress.getActivity() == null || downloadViewHolder.progress.getActivity().isFinishing()) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) downloadViewHolder.progress.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("path", downloadViewHolder.downloadInfo.getFilePath()));
        Toast.makeText(downloadViewHolder.progress.getActivity(), R.string.path_copied, Toast.LENGTH_SHORT).show();
    }
}
