/*
 * Handles the rows of a download's menu dialog and the controls they open, chosen by kind. Kinds 0
 * to 4 first dismiss the menu dialog. They then open the item, press its close button, build a
 * rename dialog, show the stored path, or share the file. Kind 5 closes the rename dialog, and any
 * other kind forwards a click in the quality list. The holder field is a
 * Progress.DownloadViewHolder for kinds 0 to 5 and a VideoQtyAdapter otherwise; in that case the
 * dialog field holds the row's QualityViewHolder.
 */
package app.listeners;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.rallerel.documentscanner.scanpdf.Activities.Progress;
import com.rallerel.documentscanner.scanpdf.Activities.VideoQtyAdapter;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInfo;
import com.rallerel.documentscanner.scanpdf.R;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;

import java.io.File;

public final class DownloadMenuClickListener implements View.OnClickListener {
    public final Object dialog;
    public final Object holder;
    public final int kind;

    public DownloadMenuClickListener(Object holder, Object dialog, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                Progress.DownloadViewHolder downloadViewHolder = (Progress.DownloadViewHolder) holder;
                Dialog menuDialog = (Dialog) dialog;
                menuDialog.dismiss();
                // callOnClick runs whatever listener the row itself has, so opening follows the
                // same path as a tap on the row.
                downloadViewHolder.itemView.callOnClick();
                return;
            }
            case 1: {
                Progress.DownloadViewHolder downloadViewHolder2 = (Progress.DownloadViewHolder) holder;
                ((Dialog) dialog).dismiss();
                // MenuClickListener binds the delete row to this kind, which presses the holder's
                // close button through that button's own listener.
                downloadViewHolder2.closeButton.callOnClick();
                return;
            }
            case 2: {
                Progress.DownloadViewHolder downloadViewHolder3 = (Progress.DownloadViewHolder) holder;
                Dialog menuDialog = (Dialog) dialog;
                menuDialog.dismiss();
                try {
                    Dialog renameDialog = new Dialog(downloadViewHolder3.progress.getActivity());
                    renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    renameDialog.setContentView(R.layout.rename_file);
                    renameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Outside touches do not close it. The close icon is wired below to kind 5,
                    // and the submit button to DialogClickListener kind 1.
                    renameDialog.setCanceledOnTouchOutside(false);
                    EditText editText = renameDialog.findViewById(R.id.edtTitle);
                    TextView textView = renameDialog.findViewById(R.id.txtSubMit);
                    ImageView imageView = renameDialog.findViewById(R.id.imgClose);
                    // Prefills the name without extension; a name without a '.' is prefilled whole.
                    editText.setText(downloadViewHolder3.downloadInfo.getName().lastIndexOf('.') >= 0 ? downloadViewHolder3.downloadInfo.getName().substring(0, downloadViewHolder3.downloadInfo.getName().lastIndexOf('.')) : downloadViewHolder3.downloadInfo.getName());
                    // The cursor is moved to the end first and then the whole text is selected, so
                    // typing replaces the old name. Select-all-on-focus repeats this when the
                    // field gains focus again.
                    editText.setSelection(editText.getText().length());
                    editText.setSelectAllOnFocus(true);
                    editText.selectAll();
                    // The keyboard is only requested when the dialog already has a focused view
                    // and the activity is still live.
                    View currentFocus = renameDialog.getCurrentFocus();
                    if (currentFocus != null) {
                        if (!(downloadViewHolder3.progress.getActivity() == null || downloadViewHolder3.progress.getActivity().isFinishing())) {
                            ((InputMethodManager) downloadViewHolder3.progress.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(currentFocus, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                    imageView.setOnClickListener(new DownloadMenuClickListener(downloadViewHolder3, renameDialog, 5));
                    // The submit button validates and renames through DialogClickListener kind 1,
                    // which closes renameDialog only on the paths it chooses.
                    textView.setOnClickListener(new DialogClickListener(downloadViewHolder3, editText, renameDialog, 1));
                    renameDialog.show();
                    return;
                } catch (Exception e) {
                    // Any failure while building, such as a missing view, is logged and no rename
                    // dialog is shown.
                    e.printStackTrace();
                    return;
                }
            }
            case 3: {
                Progress.DownloadViewHolder downloadViewHolder4 = (Progress.DownloadViewHolder) holder;
                Dialog menuDialog = (Dialog) dialog;
                menuDialog.dismiss();
                // No dialog is built for a missing or finishing activity.
                if (downloadViewHolder4.progress.getActivity() == null || downloadViewHolder4.progress.getActivity().isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(downloadViewHolder4.progress.getActivity());
                builder.setTitle(downloadViewHolder4.progress.getResources().getString(R.string.download_path));
                // Concatenating with "" turns a null path into the text "null" instead of
                // throwing.
                builder.setMessage("" + downloadViewHolder4.downloadInfo.getFilePath());
                builder.setPositiveButton("OK", new DialogConfirmListener(menuDialog, 3));
                builder.setNegativeButton("Copy", new CopyClickListener(downloadViewHolder4, menuDialog, 2));
                final AlertDialog create = builder.create();
                create.setOnShowListener(new DialogButtonColorizer(create, 3));
                create.show();
                return;
            }
            case 4: {
                Progress.DownloadViewHolder downloadViewHolder5 = (Progress.DownloadViewHolder) holder;
                Dialog menuDialog = (Dialog) dialog;
                menuDialog.dismiss();
                if (downloadViewHolder5.progress.getActivity() == null || downloadViewHolder5.progress.getActivity().isFinishing()) {
                    return;
                }
                DownloadDataInfo downloadDataInfo = downloadViewHolder5.downloadInfo;
                // Nothing is shared without a stored file path.
                if (downloadDataInfo == null || downloadDataInfo.getFilePath() == null) {
                    return;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    File file = new File(downloadViewHolder5.downloadInfo.getFilePath());
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(downloadViewHolder5.progress.getActivity(), "com.rallerel.documentscanner.scanpdf.provider", file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    if (downloadViewHolder5.downloadInfo.getName().endsWith(".mp4")) {
                        intent.setType("video/mp4");
                    } else {
                        intent.setType("*/*");
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    // The text is the name, a blank line and the source URL.
                    intent.putExtra(Intent.EXTRA_TEXT, downloadViewHolder5.downloadInfo.getName() + "\n\n" + downloadViewHolder5.downloadInfo.getUrl());
                    // The ClipData carries the read grant on the Uri to the chosen app.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setClipData(ClipData.newUri(downloadViewHolder5.progress.getActivity().getContentResolver(), downloadViewHolder5.progress.getActivity().getString(R.string.app_name), uri));
                    // A chooser is always shown, titled with the share string, even if only one
                    // app can take the intent.
                    downloadViewHolder5.progress.getActivity().startActivity(Intent.createChooser(intent, downloadViewHolder5.progress.getString(R.string.share)));
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            }
            case 5: {
                Progress.DownloadViewHolder downloadViewHolder6 = (Progress.DownloadViewHolder) holder;
                Dialog renameDialog = (Dialog) dialog;
                // The keyboard is hidden before the dismiss; this casts the activity to
                // AppCompatActivity.
                Utils.hideOnSKeyboard((AppCompatActivity) downloadViewHolder6.progress.getActivity());
                renameDialog.dismiss();
                return;
            }
            default: {
                VideoQtyAdapter videoQtyAdapter = (VideoQtyAdapter) holder;
                VideoQtyAdapter.QualityViewHolder viewHolder = (VideoQtyAdapter.QualityViewHolder) dialog;
                // With no listener set, the click does nothing.
                VideoQtyAdapter.OnItemClickListener onItemClickListener = videoQtyAdapter.onItemClickListener;
                if (onItemClickListener != null) {
                    // getAdapterPosition gives NO_POSITION (-1) for a row that is no longer bound.
                    // The cached name is read at the same position and may be absent while
                    // VideoMetadataLoader has not stored it yet.
                    int position = viewHolder.getAdapterPosition();
                    String fileName = videoQtyAdapter.fileNameCache.get(viewHolder.getAdapterPosition());
                    ((LinkVideoQtyCallback) onItemClickListener).setSelectedVideo(view, position, fileName);
                    return;
                }
                return;
            }
        }
    }
}
