/*
 * Click handler whose kind decides how target is cast and what happens. Kind 0 treats target as a
 * LinkVideoQty: it checks that a video is selected, builds the file name, then requests storage
 * permission or starts the download. Kind 1 dismisses a Dialog. Any other kind treats target as a
 * SplashActivity, hides its no-internet card and reruns its ad and referrer setup. A target of the
 * wrong type for its kind throws ClassCastException on the first click.
 */
package app.listeners;

import android.Manifest;
import android.app.Dialog;
import android.os.Build;
import android.view.View;

import com.gun0912.tedpermission.normal.TedPermission;
import com.rallerel.documentscanner.scanpdf.Activities.LinkVideoQty;
import com.rallerel.documentscanner.scanpdf.Activities.SplashActivity;
import com.rallerel.documentscanner.scanpdf.R;
import com.rallerel.documentscanner.scanpdf.Utils.Utils;

/**
 * A [View.OnClickListener] that handles various button actions in different Activities and Dialogs.
 */
public final class ClickActionListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickActionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                LinkVideoQty activity = (LinkVideoQty) target;
                // A selectedIndex of -1 means no quality row is chosen, so only a toast is shown
                // and no name or download step runs.
                if (activity.selectedIndex == -1) {
                    Utils.showCustToastMsg("Please select Video to download", activity, true);
                } else {
                    // If the title field is empty and selectedFileName is not, selectedFileName
                    // becomes the file name as is, with no truncation, timestamp or extension.
                    if (activity.titleText != null && activity.titleText.getText() != null && activity.titleText.getText().toString().isEmpty() && activity.selectedFileName != null && !activity.selectedFileName.isEmpty()) {
                        activity.fileName = activity.selectedFileName;
                    } else {
                        if (activity.titleText != null && activity.titleText.getText() != null) {
                            // VerifyTitleStr cleans the typed title. If titleText or its text is
                            // null, fileName keeps whatever value it already had.
                            activity.fileName = Utils.VerifyTitleStr(activity.titleText.getText().toString());
                        }
                        // If the cleaned title comes out empty, selectedFileName is used as the
                        // file name.
                        if (activity.fileName.isEmpty()) {
                            activity.fileName = activity.selectedFileName;
                        } else {
                            // Example: a 70-character cleaned title keeps its first 62 characters,
                            // then "_", the current time in milliseconds, "." and the extension
                            // string of the selected link are appended. A short title is kept
                            // whole, because Math.min caps the cut at its length.
                            activity.fileName = activity.fileName.substring(0, Math.min(activity.fileName.length(), 62)) + "_" + System.currentTimeMillis() + "." + activity.videoLinks.get(activity.selectedIndex).getVideo_link_extension_str();
                        }
                    }
                    // On API level 29 and below, TedPermission asks for read and write external
                    // storage with the rationale and denial texts, and the activity's
                    // permissionListener handles the result. On newer levels startDownload runs at
                    // once, with no permission request.
                    if (Build.VERSION.SDK_INT <= 29) {
                        TedPermission.create()
                                .setPermissionListener(activity.permissionListener)
                                .setRationaleTitle(activity.getResources().getString(R.string.Storage_Permission))
                                .setRationaleMessage(activity.getResources().getString(R.string.Storage_Permission_download_msg))
                                .setDeniedTitle(activity.getResources().getString(R.string.Storage_Permission_deny))
                                .setDeniedMessage(activity.getResources().getString(R.string.Storage_Permission_deny_msg))
                                .setGotoSettingButtonText("Settings")
                                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .check();
                    } else {
                        activity.startDownload();
                    }
                }
                break;
            }
            case 1: {
                Dialog dialog = (Dialog) target;
                dialog.dismiss();
                break;
            }
            default: {
                SplashActivity activity = (SplashActivity) target;
                activity.noInternetCard.setVisibility(View.GONE);
                activity.initAdsAndReferrer();
                break;
            }
        }
    }
}
