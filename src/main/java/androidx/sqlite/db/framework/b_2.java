package androidx.sqlite.db.framework;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Routes framework corruption reports to the support callback, which receives a database wrapped
 * through b rather than the raw SQLiteDatabase.
 */
public final class b_2 implements DatabaseErrorHandler {
    public final SupportSQLiteOpenHelper.Callback a;
    public final FrameworkSQLiteOpenHelper.DBRefHolder b;

    public b_2(SupportSQLiteOpenHelper.Callback callback, FrameworkSQLiteOpenHelper.DBRefHolder dbRef) {
        a = callback;
        b = dbRef;
    }

    @Override
    public final void onCorruption(SQLiteDatabase dbObj) {
        a.onCorruption(FrameworkSQLiteOpenHelper.OpenHelper.j.getWrappedDb(b, dbObj));
    }
}
