// Stand-in for AndroidX SQLite (sqlite / sqlite-framework: served, but the app needs them for nothing else and their real types keep these members private): a SupportSQLiteDatabase over a framework SQLiteDatabase; EMPTY_STRING_ARRAY is the shared empty argument array.
package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class FrameworkSQLiteDatabase implements SupportSQLiteDatabase {
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    private final SQLiteDatabase delegate;

    public FrameworkSQLiteDatabase(SQLiteDatabase delegate) {
        this.delegate = delegate;
    }

    public boolean isDelegate(SQLiteDatabase sqLiteDatabase) {
        return delegate == sqLiteDatabase;
    }
}
