/*
 * Delivers one native ad event to the listener held in nativeAd.c when run: kind 0 calls
 * onAdImpression, any other kind calls onAdClicked, each passing the ad and its AdInfo. The
 * listener is looked up inside run(), not at construction, so whatever listener is set when the
 * task executes is the one called.
 */
package app.nativead.events;

import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

public final class NativeAdEventTask implements Runnable {
    // 0 reports an impression, any other value a click
    public final int kind;
    /**
     * The ad is passed back to the listener as the source of the event, along with adInfo.
     */
    public final LevelPlayNativeAd nativeAd;
    public final AdInfo adInfo;

    public NativeAdEventTask(LevelPlayNativeAd nativeAd, AdInfo adInfo, int kind) {
        this.kind = kind;
        this.nativeAd = nativeAd;
        this.adInfo = adInfo;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                LevelPlayNativeAd nativeAd = this.nativeAd;
                AdInfo adInfo = this.adInfo;
                LevelPlayNativeAdListener levelPlayNativeAdListener = nativeAd.c;
                // With no listener set, the event is dropped and nothing else happens.
                if (levelPlayNativeAdListener != null) {
                    levelPlayNativeAdListener.onAdImpression(nativeAd, adInfo);
                }
                break;
            default:
                // Same null-checked lookup as the impression case; only the callback method
                // differs.
                LevelPlayNativeAd nativeAd1 = this.nativeAd;
                AdInfo adInfo1 = this.adInfo;
                LevelPlayNativeAdListener levelPlayNativeAdListener1 = nativeAd1.c;
                if (levelPlayNativeAdListener1 != null) {
                    levelPlayNativeAdListener1.onAdClicked(nativeAd1, adInfo1);
                }
                break;
        }
    }
}
