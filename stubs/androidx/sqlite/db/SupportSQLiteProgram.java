// Stand-in for AndroidX SQLite (sqlite / sqlite-framework: served, but the app needs them for nothing else and their real types keep these members private): a compiled statement that takes bound arguments (1-based).
package androidx.sqlite.db;

public interface SupportSQLiteProgram {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);
}
