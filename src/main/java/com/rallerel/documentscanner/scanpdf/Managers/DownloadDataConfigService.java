/*
 * Supplies download settings from a DownloadConfigFile once setConfig has provided one, and
 * otherwise from defaults: an OkHttp connection factory, no interceptors, three running tasks and
 * a minimum usable space of 4096.
 */
package com.rallerel.documentscanner.scanpdf.Managers;

import com.rallerel.documentscanner.scanpdf.Managers.Connections.DownloadDataConnection;
import com.rallerel.documentscanner.scanpdf.Managers.Connections.OkHttpDownDataConnection;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInterceptor;
import com.rallerel.documentscanner.scanpdf.Managers.Services.InterFaceDownloadConfigService;
import com.rallerel.documentscanner.scanpdf.Managers.Utils.OKHttpUtils;

import java.util.Collections;
import java.util.List;

public class DownloadDataConfigService implements InterFaceDownloadConfigService {


    /**
     * Overwritten on every getDownConnectionFactory call, never reused.
     */
    public DownloadDataConnection.Factory connectionFactory;
    public DownloadConfigFile configFile;
    public List<DownloadDataInterceptor> interceptors;


    @Override
    public DownloadDataConnection.Factory getDownConnectionFactory() {
        if (configFile == null) {
            // A new factory is built on each call while no config is set.
            connectionFactory = new OkHttpDownDataConnection.Factory(OKHttpUtils.get());
        } else {
            connectionFactory = configFile.getDownConnectionFactory();
        }
        return connectionFactory;
    }

    @Override
    public List<DownloadDataInterceptor> getDownInterceptors() {
        if (configFile == null) {
            // The default list is immutable, so callers cannot add to it.
            interceptors = Collections.emptyList();
        } else {
            interceptors = configFile.getInterceptorList();
        }
        return interceptors;
    }

    @Override
    public int getMaxRunTaskNumber() {
        if (configFile == null) {
            return 3;
        }
        return configFile.getMaxRunningTaskNumber();
    }

    @Override
    public void setConfig(DownloadConfigFile configFile) {
        // Passing null restores the defaults for later calls.
        this.configFile = configFile;
    }

    @Override
    public long getMinUsableSpace() {
        if (configFile == null) {
            return 4096;
        }
        return configFile.getMinUsableSpace();
    }
}
