// Stand-in for IronSource LevelPlay SDK (not served): its string hasher a(s), which is not available without the SDK: it throws, so callers take their own fallback.
package com.ironsource.sdk.utils;

public class c {
    public static String a(String value) {
        throw new UnsupportedOperationException("IronSource SDK hashing is not available (stand-in)");
    }
}
