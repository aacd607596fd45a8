/*
 * Keeps two SQLite tables in data_download.db. download_info has one row per download with its
 * URL, path, thread count, length, finished flag and creation time; download_cache holds the
 * Last-Modified and ETag of its last response. Status, progress and completed size are not stored:
 * startDown derives them again from the finished flag and the part files. init must run before
 * getInstance, which otherwise returns null. Writes replace a whole row by id.
 */
package com.rallerel.documentscanner.scanpdf.Managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rallerel.documentscanner.scanpdf.Managers.Core.DownDataDetailsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores each download's record and the validators (Last-Modified, ETag) of its last response,
 * so downloads survive a restart.
 */
public class DataBaseService extends SQLiteOpenHelper {
    public static DataBaseService instance;

    public DataBaseService(Context context) {
        // Schema version 1; the tables are created only when the database file does not exist yet.
        super(context, "data_download.db", null, 1);
    }

    public static void init(Context context) {
        // Each call builds a new helper and replaces the shared one.
        instance = new DataBaseService(context);
    }

    public static DataBaseService getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // finished is an integer flag, and create_time orders the rows for queryAllDataInfo.
        db.execSQL("CREATE TABLE download_info (id TEXT PRIMARY KEY, url TEXT, file_path TEXT, thread_num INTEGER, content_length INTEGER, finished INTEGER, create_time INTEGER)");
        db.execSQL("CREATE TABLE download_cache (id TEXT PRIMARY KEY, last_modified TEXT, e_tag TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public DataDownloadProvider.CacheBean queryDataCache(String id) {
        Cursor cursor = getReadableDatabase().query("download_cache", null, "id=?", new String[]{id}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                // Either value comes back null if it was stored as null.
                return new DataDownloadProvider.CacheBean(id, cursor.getString(cursor.getColumnIndexOrThrow("last_modified")), cursor.getString(cursor.getColumnIndexOrThrow("e_tag")));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public void updateDataCache(DataDownloadProvider.CacheBean cacheBean) {
        ContentValues values = new ContentValues();
        values.put("id", cacheBean.id);
        values.put("last_modified", cacheBean.lastModified);
        values.put("e_tag", cacheBean.eTag);
        // Replaces any row with the same id, so only the validators of the latest response are
        // kept.
        getWritableDatabase().insertWithOnConflict("download_cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateDataInfo(DownDataDetailsInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("url", info.getUrl());
        values.put("file_path", info.getFilePath());
        values.put("thread_num", info.getThreadNum());
        values.put("content_length", info.getContentLength());
        // The stored integer decides the reload: a record with finished set to 1 comes back as
        // FINISHED in startDown.
        values.put("finished", info.finished);
        values.put("create_time", info.createTime);
        // Insert or replace on id: the first start of a download inserts the row, and later starts
        // overwrite it.
        getWritableDatabase().insertWithOnConflict("download_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Every stored download, oldest first.
     */
    public List<DownDataDetailsInfo> queryAllDataInfo() {
        List<DownDataDetailsInfo> list = new ArrayList<>();
        // Rows with equal create_time come back in no fixed order.
        Cursor cursor = getReadableDatabase().query("download_info", null, null, null, null, null, "create_time ASC");
        try {
            while (cursor.moveToNext()) {
                DownDataDetailsInfo info = new DownDataDetailsInfo(cursor.getString(cursor.getColumnIndexOrThrow("id")), cursor.getString(cursor.getColumnIndexOrThrow("url")), cursor.getString(cursor.getColumnIndexOrThrow("file_path")));
                info.setThreadNum(cursor.getInt(cursor.getColumnIndexOrThrow("thread_num")));
                info.setContentLength(cursor.getLong(cursor.getColumnIndexOrThrow("content_length")));
                info.setFinished(cursor.getInt(cursor.getColumnIndexOrThrow("finished")));
                info.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("create_time"));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteDataInfo(String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("download_info", "id=?", new String[]{id});
        // Both tables use the same id, so deleting a download also clears its cached validators.
        db.delete("download_cache", "id=?", new String[]{id});
    }
}
