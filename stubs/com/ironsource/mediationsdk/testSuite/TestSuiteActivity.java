// Stand-in for IronSource LevelPlay SDK (not served): the integration test-suite screen: container c, its two views in d (b shown first, c the suite), layout params a().
package com.ironsource.mediationsdk.testSuite;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TestSuiteActivity extends Activity {
    public ViewGroup c;
    public TestSuiteViews d;

    public static ViewGroup.LayoutParams a() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
