/*
 * Opens the two dialogs a download row offers: kind 0 shows a five-row action menu, and any other
 * kind asks for delete confirmation. Each menu row gets its own DownloadMenuClickListener that
 * shares this holder and the menu dialog, so every action can dismiss the menu before it acts.
 * Both kinds return early when the activity from progress is missing or finishing, so no dialog is
 * attached to a window that is going away.
 */
package app.listeners;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.rallerel.documentscanner.scanpdf.Activities.Progress;
import com.rallerel.documentscanner.scanpdf.R;

public final class MenuClickListener implements View.OnClickListener {
    public final Progress.DownloadViewHolder holder;
    public final int kind;

    public MenuClickListener(Progress.DownloadViewHolder holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                Progress.DownloadViewHolder downloadViewHolder = holder;
                if (downloadViewHolder.progress.getActivity() == null || downloadViewHolder.progress.getActivity().isFinishing()) {
                    return;
                }
                final Dialog dialog = new Dialog(downloadViewHolder.progress.getActivity());
                // The transparent background lets the layout draw its own shape.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.video_menu);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Tapping outside the menu cancels it.
                dialog.setCanceledOnTouchOutside(true);
                LinearLayout openRow = dialog.findViewById(R.id.linera1);
                LinearLayout shareRow = dialog.findViewById(R.id.linera2);
                LinearLayout renameRow = dialog.findViewById(R.id.linera3);
                LinearLayout deleteRow = dialog.findViewById(R.id.linera4);
                LinearLayout pathRow = dialog.findViewById(R.id.linera5);
                // The row ids do not follow kind order. linera1 opens (0), linera4 presses the
                // close button (1), linera3 renames (2), linera5 shows the path (3) and linera2
                // shares (4).
                openRow.setOnClickListener(new DownloadMenuClickListener(downloadViewHolder, dialog, 0));
                deleteRow.setOnClickListener(new DownloadMenuClickListener(downloadViewHolder, dialog, 1));
                renameRow.setOnClickListener(new DownloadMenuClickListener(downloadViewHolder, dialog, 2));
                pathRow.setOnClickListener(new DownloadMenuClickListener(downloadViewHolder, dialog, 3));
                shareRow.setOnClickListener(new DownloadMenuClickListener(downloadViewHolder, dialog, 4));
                dialog.show();
                return;
            }
            default: {
                Progress.DownloadViewHolder downloadViewHolder2 = holder;
                if (downloadViewHolder2.progress.getActivity() == null || downloadViewHolder2.progress.getActivity().isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(downloadViewHolder2.progress.getActivity());
                builder.setTitle(downloadViewHolder2.progress.getResources().getString(R.string.delete_video_file));
                builder.setMessage(downloadViewHolder2.progress.getResources().getString(R.string.no_downloaded_video_msg));
                // Yes hands the holder to DialogConfirmListener kind 2. No uses the shared static
                // progressDismiss listener, so no new object is made for it.
                builder.setPositiveButton(downloadViewHolder2.progress.getResources().getString(R.string.Yes), new DialogConfirmListener(downloadViewHolder2, 2));
                builder.setNegativeButton(downloadViewHolder2.progress.getResources().getString(R.string.No), DialogDismissListener.progressDismiss);
                final AlertDialog create = builder.create();
                // The show listener is set before show(), so it runs once the dialog appears, when
                // the AlertDialog buttons exist.
                create.setOnShowListener(new DialogButtonColorizer(create, 2));
                create.show();
                return;
            }
        }
    }
}
