// Stand-in for Vungle (Liftoff) Ads SDK (not served): tracks when an ad view becomes visible.
package com.vungle.ads.internal;

import android.view.View;

public class ImpressionTracker {
    public interface ImpressionListener {
        void onImpression(View view);
    }
}
