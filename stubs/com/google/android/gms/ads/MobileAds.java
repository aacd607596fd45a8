// Stand-in for Google Mobile Ads SDK (not served): SDK initialisation; nothing to start here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
