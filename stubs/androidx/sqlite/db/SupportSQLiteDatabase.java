// Stand-in for AndroidX SQLite (sqlite / sqlite-framework: served, but the app needs them for nothing else and their real types keep these members private): a database as the support callbacks see it.
package androidx.sqlite.db;

public interface SupportSQLiteDatabase {
}
