// Stand-in for Vungle (Liftoff) Ads SDK (not served): the SDK initialiser; its init step d(...) completes at once (nothing to set up here) and tells the listener.
package com.vungle.ads.internal;

import android.content.Context;

import com.vungle.ads.InitializationListener;

import kotlin.Lazy;

public class VungleInitializer {
    public static void d(Context context, String appId, VungleInitializer initializer, InitializationListener listener, Lazy sdkExecutors) {
        listener.onSuccess();
    }
}
