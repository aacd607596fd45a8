// Stand-in for AndroidX WorkManager internals (work-runtime: served, but the app needs it for nothing else and its IdGenerator keeps these members private): hands out job ids; a is the preference store the counters live in.
package androidx.work.impl.utils;

import android.content.SharedPreferences;

public class IdGenerator {
    public final SharedPreferences a;

    public IdGenerator(SharedPreferences preferences) {
        this.a = preferences;
    }
}
