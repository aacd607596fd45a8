// Stand-in for AndroidX WorkManager internals (work-runtime: served, but the app needs it for nothing else and its IdGenerator keeps these members private): hands out job ids; preferences is the store the counters live in.
package androidx.work.impl.utils;

import android.content.SharedPreferences;

public class IdGenerator {
    public final SharedPreferences preferences;

    public IdGenerator(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
