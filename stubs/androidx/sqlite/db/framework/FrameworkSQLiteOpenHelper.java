// Stand-in for AndroidX SQLite (sqlite / sqlite-framework: served, but the app needs them for nothing else and their real types keep these members private): the framework open helper; DBRefHolder keeps the wrapper of its database, OpenHelper.Companion.getWrappedDb reuses it for the same database or makes a new one.
package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteDatabase;

public class FrameworkSQLiteOpenHelper {
    public static final class DBRefHolder {
        public FrameworkSQLiteDatabase db;

        public DBRefHolder(FrameworkSQLiteDatabase db) {
            this.db = db;
        }
    }

    public static final class OpenHelper {
        public static final Companion Companion = new Companion();

        public static final class Companion {
            public FrameworkSQLiteDatabase getWrappedDb(DBRefHolder refHolder, SQLiteDatabase sqLiteDatabase) {
                FrameworkSQLiteDatabase dbRef = refHolder.db;
                if (dbRef == null || !dbRef.isDelegate(sqLiteDatabase)) {
                    dbRef = new FrameworkSQLiteDatabase(sqLiteDatabase);
                    refHolder.db = dbRef;
                }
                return dbRef;
            }
        }
    }
}
