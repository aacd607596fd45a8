/*
 * Stores browser bookmarks and visit history in a local SQLite database with two tables of the
 * same shape: title, url, visit time and a PNG image blob. Callers get the shared helper through
 * getSQInstance, and every query and write then goes through that static instance, so it must be
 * created before any other method runs. VerifyAndAddFav and VerifyAndAddHis first look up an
 * existing row by url (and sometimes by title) with the find methods, then insert a new row or
 * update the matching one inside a transaction. The two cursor getters return each table newest
 * first for display.
 */
package com.rallerel.documentscanner.scanpdf.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import com.rallerel.documentscanner.scanpdf.Models.Model_History_Function;

import java.io.ByteArrayOutputStream;

public class WebSitesDataManager extends SQLiteOpenHelper {

    /**
     * Shared singleton set by getSQInstance; the instance methods read and write through this
     * field rather than through the receiver.
     */
    public static WebSitesDataManager instance;
    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality argument has no effect; a null
     * bitmap yields null, which callers store as a NULL image or treat as "no new image".
     */
    public static byte[] getBytes(Bitmap bitmap) {
        if (bitmap == null)
            return null;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Synchronized so that concurrent first calls create only one helper; the application context
     * is kept so that no Activity stays referenced by the static field.
     */
    public static synchronized WebSitesDataManager getSQInstance(Context mContext) {
        if (instance == null) {
            instance = new WebSitesDataManager(mContext.getApplicationContext());
        }
        return instance;
    }

    public WebSitesDataManager(Context context) {
        // Opens or creates the database file at schema version 1; raising this number triggers
        // onUpgrade, which wipes both tables.
        super(context, "vidsavedb.db", null, 1);
    }

    public Cursor GetAllFavo() {
        // Aliases id to _id because Android cursor adapters require that column name; rows come
        // back with the most recently visited first.
        return instance.getReadableDatabase().query("bookmarksdata", new String[]{"id as _id", "title", "url","visitedtime","image"}, null, null, null, null, "visitedtime DESC ");
    }

    public Cursor GetAllHis() {
        return instance.getReadableDatabase().query("historydata", new String[]{"id as _id", "title", "url","visitedtime","image"}, null, null, null, null, "visitedtime DESC ");
    }

    public void RemoveFav(int id) {
        SQLiteDatabase db = this.instance.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("bookmarksdata", "id=?", new String[]{String.valueOf(id)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public void RemoveFavTable() {
        SQLiteDatabase db = this.instance.getWritableDatabase();
        db.beginTransaction();
        try {
            // Clears every bookmark row, but AUTOINCREMENT ids keep counting from their previous
            // maximum.
            db.execSQL("DELETE FROM bookmarksdata");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public void RemoveHis(int id) {
        SQLiteDatabase db = this.instance.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("historydata", "id=?", new String[]{String.valueOf(id)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public void RemoveHisTable() {
        SQLiteDatabase db = this.instance.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM historydata");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns 0 when nothing was written, 1 when a new bookmark was inserted and 2 when an
     * existing one was updated.
     */
    public int VerifyAndAddFav(String title, String url, Bitmap image, boolean justView) {
        int result = 0;
        if (url.equals("about:blank"))
            return result;
        // Field code 2 means look up by url; a result of -1 means no bookmark has this url.
        int id = this.findBookmarkId(url, 2);
        SQLiteDatabase db = this.instance.getWritableDatabase();
        db.beginTransaction();
        try {
            if (id == -1) {
                int titleId = this.findBookmarkId(title, 1);
                // Reads as "no bookmark has this title, or the title is not a search-results
                // title", so a search page whose title is already bookmarked is not added again.
                if (!(titleId != -1) || !title.endsWith(" - Google Search")) {
                    if (!justView) {
                        ContentValues cv = new ContentValues();

                        cv.put("title", title);
                        cv.put("url", url);
                        cv.put("image", getBytes(image));
                        cv.put("visitedtime", System.currentTimeMillis());
                        db.insert("bookmarksdata", null, cv);
                        // The early return still runs the finally block, so endTransaction commits
                        // this insert.
                        db.setTransactionSuccessful();
                        result = 1;
                        return result;
                    }
                }
            } else {

                ContentValues cv = new ContentValues();
                byte[] bImage = getBytes(image);
                // With justView and no image the values stay empty and nothing is updated; with an
                // image, the image is refreshed even in justView mode, which still counts as an
                // update (result 2).
                if (bImage == null) {
                    if (!justView) {
                        if(!title.isEmpty()){
                            cv.put("title", title);
                        }
                        cv.put("visitedtime", System.currentTimeMillis());
                    }
                }else {
                    if (!justView){
                        if(!title.isEmpty()){
                            cv.put("title", title);
                        }
                        cv.put("visitedtime", System.currentTimeMillis());
                    }
                    cv.put("image",bImage);
                }
                if (cv.size() > 0) {
                    db.update("bookmarksdata", cv, "id=?", new String[]{String.valueOf(id)});
                    db.setTransactionSuccessful();
                    result = 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result;
    }


    /**
     * Unlike the bookmark path, this method has no about:blank check and no return value, and it
     * never inserts a row with an empty title.
     */
    public void VerifyAndAddHis(String title, String url, Bitmap image) {
        Model_History_Function urlMatch = this.findHistory(url, 2);
        int id = urlMatch.getRowId();
        SQLiteDatabase db = this.instance.getWritableDatabase();
        db.beginTransaction();
        try {
            if (id == -1) {
                if(!title.isEmpty()){
                    Model_History_Function titleMatch = this.findHistory(title, 1);
                    int titleID = titleMatch.getRowId();
                    boolean done = false;
                    if (titleID == -1 || !title.endsWith(" - Google Search")) {
                        // Hosts are only compared when a history entry with this title exists
                        if (titleID == -1 || !Utils.getCurHost(titleMatch.getUrl()).equals(Utils.getCurHost(url)))
                            done = true;
                    }
                    if (done){
                        ContentValues cv = new ContentValues();
                        cv.put("title", title);
                        cv.put("url", url);
                        cv.put("image", getBytes(image));
                        cv.put("visitedtime", System.currentTimeMillis());
                        db.insert("historydata", null, cv);
                        db.setTransactionSuccessful();
                    }
                }
            } else {

                ContentValues cv = new ContentValues();
                byte[] bImage = getBytes(image);
                if (bImage == null) {
                    // A visit with no image to a URL beginning with the Google search prefix
                    // leaves the values empty, so the existing row is not touched.
                    if (!url.startsWith("https://www.google.com/search?q=")) {
                        if(!title.isEmpty()){
                            cv.put("title", title);
                        }
                        cv.put("visitedtime", System.currentTimeMillis());
                    }
                }else {
                    if(!title.isEmpty()){
                        cv.put("title", title);
                    }
                    cv.put("visitedtime", System.currentTimeMillis());
                    cv.put("image",bImage);
                }
                if (cv.size() > 0) {
                    db.update("historydata", cv, "id=?", new String[]{String.valueOf(id)});
                    db.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Any field value other than 2 searches by title; returns the id of the first matching row, or
     * -1 when nothing matches or the query throws.
     */
    public final int findBookmarkId(String value, int field) {
        SQLiteDatabase db = instance.getReadableDatabase();
        int rowID = -1;
        Cursor c = null;
        try {
            if (field == 2)
                c = db.rawQuery("SELECT id FROM bookmarksdata WHERE url= ?",new String[] {value});

            else
                c = db.rawQuery("SELECT id FROM bookmarksdata WHERE title= ?",new String[] {value});

            // If several rows match, only the first row the query returns is used.
            if (c.getCount() > 0) {
                c.moveToFirst();
                rowID = c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return rowID;
    }

    /**
     * Same lookup as findBookmarkId but on history, also returning the stored url so the caller
     * can compare hosts; a miss gives rowId -1 and an empty url.
     */
    public final Model_History_Function findHistory(String value, int field) {
        SQLiteDatabase db = instance.getReadableDatabase();
        int rowID = -1;
        String url = "";
        Cursor c = null;
        try {
            if (field == 2)
                c = db.rawQuery("SELECT id,url FROM historydata WHERE url= ?",new String[] {value});

            else
                c = db.rawQuery("SELECT id,url FROM historydata WHERE title= ?",new String[] {value});

            if (c.getCount() > 0) {
                c.moveToFirst();
                rowID = c.getInt(0);
                url = c.getString(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return new Model_History_Function(rowID, url);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps deleted ids from being reused; visitedtime stores milliseconds from
        // System.currentTimeMillis.
        db.execSQL("create table bookmarksdata(id INTEGER PRIMARY KEY AUTOINCREMENT,title text,url string not null,visitedtime INTEGER not null,image BLOB)");
        db.execSQL("create table historydata(id INTEGER PRIMARY KEY AUTOINCREMENT,title text,url string not null,visitedtime INTEGER not null,image BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards all saved bookmarks and history before recreating the empty tables.
        db.execSQL("drop table if exists bookmarksdata");
        db.execSQL("drop table if exists historydata");
        onCreate(db);
    }
}
