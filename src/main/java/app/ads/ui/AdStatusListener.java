/*
 * Turns an ad status change into a navigation task run on the UI thread of the held MainActivity.
 * The statusCode fixed at construction picks the NavClickTask argument, and the int passed to the
 * callback is ignored, so one listener instance always posts the same task. Codes 0 to 7 map to 6,
 * 7, 4, 2, 5, 8, 3 and 1, and any other code maps to 0.
 */
package app.ads.ui;

import android.app.Activity;

import com.rallerel.documentscanner.scanpdf.Interfaces.AdStatusCallback;
import com.rallerel.documentscanner.scanpdf.MainActivity;
import com.rallerel.documentscanner.scanpdf.NavClickTask;

import java.util.Objects;

public final class AdStatusListener implements AdStatusCallback {
    /**
     * Chooses which NavClickTask argument is posted; values outside 0 to 7 reach the default
     * branch.
     */
    public final int statusCode;
    public final MainActivity activity;

    public AdStatusListener(MainActivity activity, int statusCode) {
        this.statusCode = statusCode;
        this.activity = activity;
    }

    @Override
    public final void adsVStatusChanged(int i) {
        // Only the second NavClickTask argument differs between branches; for example statusCode 2
        // posts NavClickTask(activity, 4).
        switch (this.statusCode) {
            case 0: {
                Activity activity = this.activity;
                // A null activity throws NullPointerException here rather than inside
                // runOnUiThread.
                Objects.requireNonNull(activity);

                // runOnUiThread runs the task at once when already on the UI thread, otherwise
                // queues it there.
                activity.runOnUiThread(new NavClickTask(activity, 6));
                return;
            }
            case 1: {
                Activity activity = this.activity;
                Objects.requireNonNull(activity);

                activity.runOnUiThread(new NavClickTask(activity, 7));
                return;
            }
            case 2: {
                Activity activity = this.activity;
                Objects.requireNonNull(activity);

                activity.runOnUiThread(new NavClickTask(activity, 4));
                return;
            }
            case 3: {
                Activity activity = this.activity;
                Objects.requireNonNull(activity);

                activity.runOnUiThread(new NavClickTask(activity, 2));
                return;
            }
            case 4: {
                Activity activity = this.activity;
                Objects.requireNonNull(activity);

                activity.runOnUiThread(new NavClickTask(activity, 5));
                return;
            }
            case 5: {
                Activity activity = this.activity;
                Objects.requireNonNull(activity);

                activity.runOnUiThread(new NavClickTask(activity, 8));
                return;
            }
            case 6: {
                Activity activity = this.activity;
                Objects.requireNonNull(activity);

                activity.runOnUiThread(new NavClickTask(activity, 3));
                return;
            }
            case 7: {
                Activity activity = this.activity;
                Objects.requireNonNull(activity);

                activity.runOnUiThread(new NavClickTask(activity, 1));
                return;
            }
            default: {
                Activity activity = this.activity;
                Objects.requireNonNull(activity);

                // Negative codes and codes above 7 all land here and post task 0.
                activity.runOnUiThread(new NavClickTask(activity, 0));
                return;
            }
        }
    }
}
