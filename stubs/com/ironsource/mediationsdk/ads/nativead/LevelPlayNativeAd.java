// Stand-in for IronSource LevelPlay SDK (not served): a native ad; c is its listener (may be null).
package com.ironsource.mediationsdk.ads.nativead;

public class LevelPlayNativeAd {
    public LevelPlayNativeAdListener c;
}
