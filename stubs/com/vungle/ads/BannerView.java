// Stand-in for Vungle (Liftoff) Ads SDK (not served): a banner ad's view state; records whether its impression was reported.
package com.vungle.ads;

public class BannerView {
    boolean impressionReported;

    public boolean isImpressionReported() {
        return impressionReported;
    }
}
