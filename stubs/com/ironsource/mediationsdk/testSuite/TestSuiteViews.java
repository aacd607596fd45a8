// Stand-in for IronSource LevelPlay SDK (not served): the test-suite screen's views: b (shown while loading) and c (the suite); a() shows c once it is attached.
package com.ironsource.mediationsdk.testSuite;

import android.view.View;

public class TestSuiteViews {
    public final View b;
    public final View c;

    public TestSuiteViews(View b, View c) {
        this.b = b;
        this.c = c;
    }

    public void a() {
        c.setVisibility(View.VISIBLE);
    }
}
