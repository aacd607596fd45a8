// Stand-in for IronSource LevelPlay SDK (not served): init completes on the main looper; no interstitial is ever ready, a load reports "no fill" to the interstitial listener.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

public class IronSource {
    private static LevelPlayInterstitialListener interstitialListener;

    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL,
        OFFERWALL,
        BANNER,
        NATIVE_AD
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void init(Context context, String appKey, final InitializationListener listener, AD_UNIT... adUnits) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onInitializationComplete);
        }
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void loadInterstitial() {
        final LevelPlayInterstitialListener listener = interstitialListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoadFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show")));
        }
    }

    /** Never reached while no interstitial is ready. */
    public static void showInterstitial(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
