// Stand-in for Vungle (Liftoff) Ads SDK (not served): banner ad; e(view, seen) is its impression callback: the banner's impression is recorded.
package com.vungle.ads;

import android.view.View;

public class BannerAd {
    public static void e(BannerView bannerView, View view) {
        bannerView.impressionReported = true;
    }
}
