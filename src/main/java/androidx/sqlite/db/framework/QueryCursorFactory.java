package androidx.sqlite.db.framework;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import androidx.sqlite.db.SupportSQLiteQuery;

import kotlin.jvm.functions.Function4;

// Mode 0 binds a SupportSQLiteQuery before creating the cursor; any other mode delegates to a Function4.
public final class QueryCursorFactory implements SQLiteDatabase.CursorFactory {
    public final int kind;
    public final Object source;

    public QueryCursorFactory(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        // Mode 0 requires source to be a SupportSQLiteQuery; any other mode requires a Function4. A
        // mismatch throws ClassCastException.
        switch (this.kind) {
            case 0: {
                SupportSQLiteQuery supportSQLiteQuery = (SupportSQLiteQuery) this.source;
                // Arguments are bound into the framework query before the cursor is built around
                // it.
                supportSQLiteQuery.bindTo(new FrameworkSQLiteProgram(query));
                return new SQLiteCursor(driver, editTable, query);
            }
            default: {
                Function4 function4 = (Function4) this.source;
                // Arguments are passed in the order (database, driver, editTable, query).
                return (Cursor) function4.invoke(database, driver, editTable, query);
            }
        }
    }
}
