package actions;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rallerel.documentscanner.scanpdf.Activities.SocialMediaVidDownloader;
import com.rallerel.documentscanner.scanpdf.MainActivity;
import com.rallerel.documentscanner.scanpdf.R;

/**
 * Click handler of MainActivity's dialogs; kind picks the action and the meaning of target.
 */
public final class DialogAction implements View.OnClickListener {
    public final Object target;
    public final Dialog dialog;
    public final int kind;

    public DialogAction(Object target, Dialog dialog, int kind) {
        this.target = target;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 2: {
                // Link dialog: the link it shows is opened in the paste-link screen.
                MainActivity mainActivity = (MainActivity) target;
                String url = ((TextView) dialog.findViewById(R.id.linkTxt)).getText().toString();
                dialog.dismiss();
                Intent intent = new Intent(mainActivity, SocialMediaVidDownloader.class);
                intent.putExtra("type", "All");
                intent.putExtra("_url", url);
                mainActivity.startActivity(intent);
                return;
            }
            default:
                // Exit dialog's Cancel: the flag array in target stays unset, so the dialog's
                // dismiss listener brings the dashboard ad back.
                dialog.dismiss();
                return;
        }
    }
}
