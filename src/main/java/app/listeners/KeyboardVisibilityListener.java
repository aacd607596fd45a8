/*
 * Layout listener that guesses whether the soft keyboard is open by comparing the window's visible
 * frame with the root view height. While the keyboard is open it hides the ad holder on the side
 * named by placementPosition, and otherwise shows it again. It runs on every global layout pass,
 * so visibility is set again each time the layout changes.
 */
package app.listeners;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.rallerel.documentscanner.scanpdf.Activities.AdBaseForActivity;

/**
 * A [ViewTreeObserver.OnGlobalLayoutListener] that handles keyboard visibility changes
 * and adjusts the visibility of the ad holders accordingly.
 */
public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AdBaseForActivity activity;

    public KeyboardVisibilityListener(AdBaseForActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        AdBaseForActivity activity = this.activity;

        Rect r = new Rect();
        View decorView = activity.getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(r);

        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        // keypadHeight is the height hidden below the visible frame. Example: a root height of
        // 2000 and a visible bottom of 1200 give 800, which is above the threshold of 300, so the
        // holder is hidden.
        int keypadHeight = screenHeight - r.bottom;

        if (keypadHeight > screenHeight * 0.15) { // keyboard counts as open above 15% of the root height
            // Any placementPosition other than "top" counts as bottom. A holder that is null is
            // skipped, so the opposite holder is never touched.
            if (activity.placementPosition.equals("top")) {
                if (activity.topAdHolder != null) {
                    activity.topAdHolder.setVisibility(View.GONE);
                }
            } else {
                if (activity.bottomAdHolder != null) {
                    activity.bottomAdHolder.setVisibility(View.GONE);
                }
            }
        } else {
            if (activity.placementPosition.equals("top")) {
                if (activity.topAdHolder != null) {
                    activity.topAdHolder.setVisibility(View.VISIBLE);
                }
            } else {
                if (activity.bottomAdHolder != null) {
                    activity.bottomAdHolder.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
