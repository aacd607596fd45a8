// Stand-in for IronSource LevelPlay SDK (not served): the activity the SDK shows its interstitials in (never started here).
package com.ironsource.sdk.controller;

import android.app.Activity;

public class InterstitialActivity extends Activity {
}
