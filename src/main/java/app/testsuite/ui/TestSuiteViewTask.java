/*
 * Runs one UI step on a TestSuiteActivity, chosen by kind: 0 replaces activity.d.b in the
 * container activity.c with activity.d.c and then calls activity.d.a(), any other kind finishes
 * the activity.
 */
package app.testsuite.ui;

import android.app.Activity;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.testSuite.TestSuiteActivity;

public final class TestSuiteViewTask implements Runnable {
    // 0 swaps the test suite views, any other value finishes the activity
    public final int kind;
    public final TestSuiteActivity activity;

    public TestSuiteViewTask(TestSuiteActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                TestSuiteActivity activity = this.activity;
                // The null-parent check makes the swap happen at most once: after addView the view
                // has a parent, so a repeated task does nothing instead of addView throwing for a
                // view that already has one.
                if (activity.d.c.getParent() == null) {
                    ViewGroup container = activity.c;
                    container.removeView(activity.d.b);
                    activity.c.addView(activity.d.c, TestSuiteActivity.a());
                    activity.d.a();
                }
                break;
            default:
                Activity activity1 = this.activity;
                activity1.finish();
                break;
        }
    }
}
