/*
 * Runs one of several screen changes or activity finishes, chosen by an integer type, so that a
 * single Runnable class can be posted with runOnUiThread for many actions. ListenerDispatcher
 * builds many of these tasks from its ad-status callback. It passes either a listener, whose owner
 * field is the current activity, or the activity itself as target, and the type picks the cast
 * that target must match. Most branches start the next activity with CLEAR_TOP and
 * REORDER_TO_FRONT, play a slide animation and finish the current one; the others start a
 * download, return a result or just finish.
 */
package com.rallerel.documentscanner.scanpdf.Activities;

import android.app.Activity;
import android.content.Intent;

import com.rallerel.documentscanner.scanpdf.R;

import java.util.Objects;

public final class ActivityNavigationTask implements Runnable {
    /**
     * Selects the branch in run() and must agree with the runtime class of target, or the cast
     * throws ClassCastException. Values 0 to 9 each have their own case, and any other value, such
     * as 10 from ListenerDispatcher, is treated as a VideoPlayer to finish.
     */
    public final int type;
    public final Object target;


    public ActivityNavigationTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {

        // Case order does not matter in this arrow switch: default is taken only for values with
        // no case, so 8 and 9 below it still match their own branches, and no branch falls through
        // into the next.
        switch (type) {
            case 0 -> {
                DownloadedVid.OpenProgressClickListener source = (DownloadedVid.OpenProgressClickListener) target;
                Objects.requireNonNull(source);

                Intent intent = new Intent(source.owner, DownloadingVid.class);
                // setFlags replaces any flags on the fresh intent, and CLEAR_TOP removes
                // activities above an existing DownloadingVid in the task so the back stack does
                // not keep growing.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                // The "service" origin travels on to the next screen.
                if (source.owner.source.equals("service")) intent.putExtra("from_", "service");
                source.owner.startActivity(intent);
                // The right-in, left-out slide is used for these moves; case 3 and cases 6 and 7
                // use the mirrored left-in, right-out pair.
                source.owner.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                // Finishing the owner after starting the next screen means these screens replace
                // each other instead of stacking up.
                source.owner.finish();
            }
            case 1 -> {
                DownloadedVid.OpenLocalClickListener source = (DownloadedVid.OpenLocalClickListener) target;
                Objects.requireNonNull(source);

                Intent intent = new Intent(source.owner, LocalVideo.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                // The "service" origin travels on to the next screen.
                if (source.owner.source.equals("service")) intent.putExtra("from_", "service");
                source.owner.startActivity(intent);
                source.owner.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                source.owner.finish();
            }
            case 2 -> {
                DownloadingVid.OpenLocalClickListener source = (DownloadingVid.OpenLocalClickListener) target;
                Objects.requireNonNull(source);

                Intent intent = new Intent(source.owner, LocalVideo.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                // The "service" origin travels on to the next screen.
                if (source.owner.source.equals("service")) intent.putExtra("from_", "service");
                source.owner.startActivity(intent);
                source.owner.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                source.owner.finish();
            }
            case 3 -> {
                DownloadingVid.OpenDownloadedClickListener source = (DownloadingVid.OpenDownloadedClickListener) target;
                Objects.requireNonNull(source);

                Intent intent = new Intent(source.owner, DownloadedVid.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                // The "service" origin travels on to the next screen.
                if (source.owner.source.equals("service")) intent.putExtra("from_", "service");
                source.owner.startActivity(intent);
                source.owner.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                source.owner.finish();
            }
            case 5 -> {
                LinkVideoQty.DownloadProgressListener source = (LinkVideoQty.DownloadProgressListener) target;
                Objects.requireNonNull(source);

                Intent intent = new Intent(source.owner, DownloadingVid.class);
                // Unlike the other screen switches, this one adds NEW_TASK, plays no transition
                // and leaves LinkVideoQty open behind DownloadingVid.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);


                source.owner.startActivity(intent);
            }
            case 6 -> {
                LocalVideo.ProgressClickListener source = (LocalVideo.ProgressClickListener) target;
                Objects.requireNonNull(source);

                Intent intent = new Intent(source.owner, DownloadingVid.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                source.owner.startActivity(intent);
                source.owner.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                source.owner.finish();
            }
            case 7 -> {
                LocalVideo.DownloadedTabClickListener source = (LocalVideo.DownloadedTabClickListener) target;
                Objects.requireNonNull(source);

                Intent intent = new Intent(source.owner, DownloadedVid.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                source.owner.startActivity(intent);
                source.owner.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                source.owner.finish();
            }

            case 4 -> {
                // There is no null check here: owner is read straight from the cast target, so a
                // null target throws NullPointerException on the field access.
                LinkVideoQty source = ((LinkVideoQty.StoragePermissionListener) target).owner;

                // Starts the download on the same LinkVideoQty screen without navigating away.
                source.startDownload();
            }
            // Any type without its own case lands here, so target must be a VideoPlayer.
            default -> {
                VideoPlayer source = (VideoPlayer) target;

                source.finish();
            }
            case 9 -> {
                LinkVideoQty source = (LinkVideoQty) target;
                Objects.requireNonNull(source);

                // An empty intent with RESULT_OK tells the screen that started LinkVideoQty for a
                // result, as UiActionTask does with codes 8845 and 1591, only that it finished
                // successfully.
                Intent resultIntent = new Intent();
                source.setResult(Activity.RESULT_OK, resultIntent);
                source.finish();
            }
            case 8 -> {
                ImageViewer activity = (ImageViewer) target;
                activity.finish();
            }
        }
    }
}
