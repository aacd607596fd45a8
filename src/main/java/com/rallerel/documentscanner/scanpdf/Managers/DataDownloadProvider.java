/*
 * Uses ContentProvider.onCreate as a startup hook for the download subsystem; the provider serves
 * no data, and its data operations either throw or return null. onCreate stores the context
 * statically, initialises the database, starts the download manager core and the message center,
 * registers both plus a config service in DataPumpFactory by interface, and then initialises the
 * OkHttp helper.
 */
package com.rallerel.documentscanner.scanpdf.Managers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.rallerel.documentscanner.scanpdf.Managers.Core.AppMessageCenter;
import com.rallerel.documentscanner.scanpdf.Managers.Core.CoreService.InterFaceDownloadManagerCore;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataManagerCore;
import com.rallerel.documentscanner.scanpdf.Managers.Services.InterFaceDownloadConfigService;
import com.rallerel.documentscanner.scanpdf.Managers.Services.InterFaceMessageCenter;
import com.rallerel.documentscanner.scanpdf.Managers.Utils.DataReflectUtil;
import com.rallerel.documentscanner.scanpdf.Managers.Utils.OKHttpUtils;

public class DataDownloadProvider extends ContentProvider {

    /**
     * Null until onCreate runs.
     */
    public static Context appContext;

    @Override
    public boolean onCreate() {
        appContext = getContext();

        // The database is set up before any service is created or started.
        DataBaseService.init(appContext);


        // Started before registration, so any lookup through DataPumpFactory returns a running
        // core.
        DownloadDataManagerCore dataManagerCore = DataReflectUtil.newInstance(DownloadDataManagerCore.class);
        dataManagerCore.startDown(appContext);
        DataPumpFactory.addDataService(InterFaceDownloadManagerCore.class, dataManagerCore);

        AppMessageCenter center = DataReflectUtil.newInstance(AppMessageCenter.class);
        center.start(appContext);
        DataPumpFactory.addDataService(InterFaceMessageCenter.class, center);

        // Registered without a config file, so it reports its defaults until setConfig is called.
        DataPumpFactory.addDataService(InterFaceDownloadConfigService.class, DataReflectUtil.newInstance(DownloadDataConfigService.class));

        OKHttpUtils.init(appContext);

        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) throws SQLException {
        // android.database.SQLException is unchecked, so callers get a runtime failure.
        throw new SQLException("Not support to delete.");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new SQLException("Not support to query.");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new SQLException("Not support to update.");
    }

    /**
     * Holds the validators used to resume a cached download.
     */
    public static final class CacheBean {
        public String lastModified;
        public String eTag;
        public String id;

        public CacheBean(String id, String lastModified, String eTag) {
            this.lastModified = lastModified;
            this.eTag = eTag;
            this.id = id;
        }

        /**
         * Prefers eTag and falls back to lastModified when eTag is null or empty; for example,
         * eTag "" and lastModified set returns lastModified.
         */
        public String getIfRangeField() {
            return TextUtils.isEmpty(eTag) ? lastModified : eTag;
        }
    }


}
