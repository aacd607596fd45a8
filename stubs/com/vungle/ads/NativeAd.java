// Stand-in for Vungle (Liftoff) Ads SDK (not served): native ad; e(ad, seen) is its impression callback: the ad's impression is recorded.
package com.vungle.ads;

import android.view.View;

public class NativeAd {
    private boolean impressionReported;

    public static void e(NativeAd nativeAd, View view) {
        nativeAd.impressionReported = true;
    }

    public boolean isImpressionReported() {
        return impressionReported;
    }
}
