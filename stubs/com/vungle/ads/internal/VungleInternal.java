// Stand-in for Vungle (Liftoff) Ads SDK (not served): internal entry; a(lazy) resolves the lazily made value (e.g. the bid token) and returns it.
package com.vungle.ads.internal;

import kotlin.Lazy;

public class VungleInternal {
    public static Object a(Lazy lazy) {
        return lazy.getValue();
    }
}
