// Stand-in for AndroidX SQLite (sqlite / sqlite-framework: served, but the app needs them for nothing else and their real types keep these members private): the open helper; Callback hears of a corrupt database.
package androidx.sqlite.db;

public interface SupportSQLiteOpenHelper {
    abstract class Callback {
        public abstract void onCorruption(SupportSQLiteDatabase db);
    }
}
