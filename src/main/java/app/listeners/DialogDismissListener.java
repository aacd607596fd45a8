package app.listeners;

import android.content.DialogInterface;

import com.rallerel.documentscanner.scanpdf.Activities.Bookmarks;
import com.rallerel.documentscanner.scanpdf.Activities.History;
import com.rallerel.documentscanner.scanpdf.Activities.Progress;
import com.rallerel.documentscanner.scanpdf.Activities.WebDataView;

/**
 * The kind values 0 to 2 dismiss the clicked dialog. Kind 3 and any other value share one branch
 * that calls no dismiss.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogDismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                int defaultValue = Bookmarks.DEFAULT_VALUE;
                dialog.dismiss();
                break;
            }
            case 1: {
                int flag = History.DEFAULT_VALUE;
                dialog.dismiss();
                break;
            }
            case 2: {
                int defaultPos = Progress.DownloadViewHolder.defaultPosition;
                dialog.dismiss();
                break;
            }
            // Kind 3 has no branch of its own and runs the default body.
            case 3:
            default: {
                int defaultClose = WebDataView.DEFAULT_VALUE;
                break;
            }
        }
    }

    /**
     * These are shared instances, one per screen. webDataCloseA and webDataCloseB behave the same.
     */
    public static final DialogDismissListener bookmarksDismiss = new DialogDismissListener(0);
    public static final DialogDismissListener historyDismiss = new DialogDismissListener(1);
    public static final DialogDismissListener progressDismiss = new DialogDismissListener(2);
    public static final DialogDismissListener webDataCloseA = new DialogDismissListener(3);
    public static final DialogDismissListener webDataCloseB = new DialogDismissListener(4);
}
