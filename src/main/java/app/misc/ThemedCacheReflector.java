/*
 * Empties the unthemed entries of a platform ThemedResourceCache through reflection. The class and
 * field lookups each run at most once, their results cached in static fields with matching done
 * flags, so a missing class or field is not searched for again. Each step returns silently when a
 * lookup, field read or cast yields nothing.
 */
package app.misc;

import android.util.LongSparseArray;

import java.lang.reflect.Field;

public final class ThemedCacheReflector {
    public static Field cacheField;

    public static boolean cacheLookupDone;

    public static Class<?> themedResourceCacheClass;

    public static boolean classLookupDone;

    public static Field unthemedEntriesField;

    public static boolean fieldLookupDone;

    public static Field entriesField;

    public static boolean entriesLookupDone;

    /**
     * Without the class or the mUnthemedEntries field this is a no-op; an IllegalAccessException
     * reading the field also leaves the cache untouched.
     */
    public static void clearUnthemedCache(Object themedCache) {
        LongSparseArray<?> unthemedEntries;
        if (!classLookupDone) {
            try {
                themedResourceCacheClass = Class.forName("android.content.res.ThemedResourceCache");
            } catch (ClassNotFoundException ignored) {
            }
            // Set even on failure, so a missing class leaves themedResourceCacheClass null and
            // every later call returns at the next check.
            classLookupDone = true;
        }
        Class<?> clazz = themedResourceCacheClass;
        if (clazz == null) {
            return;
        }
        if (!fieldLookupDone) {
            try {
                unthemedEntriesField = clazz.getDeclaredField("mUnthemedEntries");
                unthemedEntriesField.setAccessible(true);
            } catch (NoSuchFieldException ignored) {
            }
            // Set even on failure, so a missing field is remembered as null and never looked up
            // again.
            fieldLookupDone = true;
        }
        Field unthemedEntriesField = ThemedCacheReflector.unthemedEntriesField;
        if (unthemedEntriesField == null) {
            return;
        }
        try {
            unthemedEntries = (LongSparseArray<?>) unthemedEntriesField.get(themedCache);
        } catch (IllegalAccessException e) {
            unthemedEntries = null;
        }
        if (unthemedEntries != null) {
            LongArrayCleaner.clearArray(unthemedEntries);
        }
    }

    public static final class LongArrayCleaner {
        public static void clearArray(LongSparseArray<?> array) {
            array.clear();
        }
    }
}
