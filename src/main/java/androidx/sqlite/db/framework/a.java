package androidx.sqlite.db.framework;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import androidx.sqlite.db.SupportSQLiteQuery;

import kotlin.jvm.functions.Function4;

// Mode 0 binds a SupportSQLiteQuery before creating the cursor; any other mode delegates to a Function4.
public final class a implements SQLiteDatabase.CursorFactory {
    public final int a;
    public final Object b;

    public a(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        // Mode 0 requires b to be a SupportSQLiteQuery; any other mode requires a Function4. A
        // mismatch throws ClassCastException.
        switch (this.a) {
            case 0: {
                SupportSQLiteQuery supportSQLiteQuery = (SupportSQLiteQuery) this.b;
                // Arguments are bound into the framework query before the cursor is built around
                // it.
                supportSQLiteQuery.bindTo(new FrameworkSQLiteProgram(query));
                return new SQLiteCursor(driver, editTable, query);
            }
            default: {
                Function4 function4 = (Function4) this.b;
                // Arguments are passed in the order (database, driver, editTable, query).
                return (Cursor) function4.invoke(database, driver, editTable, query);
            }
        }
    }
}
