// Stand-in for Vungle (Liftoff) Ads SDK (not served): device info; b(platform, info) is the app-set-id success callback: it keeps the id.
package com.vungle.ads.internal.platform;

import com.google.android.gms.appset.AppSetIdInfo;

public class AndroidPlatform {
    private String appSetId;

    public static void b(AndroidPlatform platform, AppSetIdInfo appSetIdInfo) {
        platform.appSetId = appSetIdInfo.getId();
    }

    public String getAppSetId() {
        return appSetId;
    }
}
