/*
 * Click handler whose action code decides how target is cast and used. Action 0 dismisses target
 * as a Dialog; any other action treats target as MainActivity and opens the app's notification
 * settings, falling back to the app details settings screen.
 */
package app.ads.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rallerel.documentscanner.scanpdf.MainActivity;

import java.util.Objects;

public final class ClickActionListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    /**
     * target must match action: a Dialog for action 0 and a MainActivity otherwise, or onClick
     * throws ClassCastException.
     */
    public ClickActionListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((Dialog) this.target).dismiss();
                break;
            default:
                // Every nonzero action takes this branch.
                Context context = (MainActivity) this.target;
                Objects.requireNonNull(context);
                try {
                    // The extra names this app's package for the notification settings screen.
                    context.startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName()));
                    break;
                } catch (Exception e) {
                    // Fall back to the app details screen when notification settings cannot be opened.
                    try {
                        // Builds a package: URI, which the details settings intent reads as the
                        // app to show.
                        Uri parseUri = Uri.fromParts("package", "com.rallerel.documentscanner.scanpdf", null);
                        Intent data = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        data.setData(parseUri);
                        context.startActivity(data);
                    } catch (Exception ignored) {
                    }
                }
                break;
        }
    }
}
