package androidx.sqlite.db.framework;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Routes framework corruption reports to the support callback, which receives a database wrapped
 * through dbRef rather than the raw SQLiteDatabase.
 */
public final class CorruptionHandler implements DatabaseErrorHandler {
    public final SupportSQLiteOpenHelper.Callback callback;
    public final FrameworkSQLiteOpenHelper.DBRefHolder dbRef;

    public CorruptionHandler(SupportSQLiteOpenHelper.Callback callback, FrameworkSQLiteOpenHelper.DBRefHolder dbRef) {
        this.callback = callback;
        this.dbRef = dbRef;
    }

    @Override
    public final void onCorruption(SQLiteDatabase dbObj) {
        callback.onCorruption(FrameworkSQLiteOpenHelper.OpenHelper.Companion.getWrappedDb(dbRef, dbObj));
    }
}
