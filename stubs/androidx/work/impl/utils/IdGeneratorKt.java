// Stand-in for AndroidX WorkManager internals (work-runtime: served, but the app needs it for nothing else and its IdGenerator keeps these members private): the id counters: nextId returns the stored value (0 at first) and stores the next one (wrapping to 0 after Integer.MAX_VALUE).
package androidx.work.impl.utils;

import android.content.SharedPreferences;

public final class IdGeneratorKt {
    public static synchronized int nextId(SharedPreferences store, String key) {
        int value = store.getInt(key, 0);
        updatePreference(store, key, value == Integer.MAX_VALUE ? 0 : value + 1);
        return value;
    }

    public static void updatePreference(SharedPreferences store, String key, int value) {
        store.edit().putInt(key, value).commit();
    }
}
