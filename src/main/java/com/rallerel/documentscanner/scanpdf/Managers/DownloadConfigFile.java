/*
 * Settings read by the config service: the connection factory, the interceptors, the most
 * downloads run at once (3 by default) and the least free space a download needs (4096 bytes by
 * default). The Builder sets only the connection factory; the other fields keep their defaults
 * unless assigned directly.
 */
package com.rallerel.documentscanner.scanpdf.Managers;

import com.rallerel.documentscanner.scanpdf.Managers.Connections.DownloadDataConnection;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInterceptor;
import com.rallerel.documentscanner.scanpdf.Managers.Services.InterFaceDownloadConfigService;

import java.util.ArrayList;
import java.util.List;

/**
 * Engine settings built by PumpData.newConfigBuilder(); build() hands them to the config service.
 */
public class DownloadConfigFile {
    public DownloadDataConnection.Factory connectionFactory;
    public List<DownloadDataInterceptor> interceptorList = new ArrayList<>();
    public int maxRunningTaskNumber = 3;
    /**
     * In bytes. DownloadDataManagerCore fails a start with ERROR_USABLE_SPACE_NOT_ENOUGH when the
     * target volume has less free space than the configured minimum.
     */
    public long minUsableSpace = 4096;

    public DownloadDataConnection.Factory getDownConnectionFactory() {
        return connectionFactory;
    }

    public List<DownloadDataInterceptor> getInterceptorList() {
        return interceptorList;
    }

    public int getMaxRunningTaskNumber() {
        return maxRunningTaskNumber;
    }

    public long getMinUsableSpace() {
        return minUsableSpace;
    }

    public static class Builder {
        public final DownloadConfigFile configFile = new DownloadConfigFile();

        public Builder setDownConnectionFactory(DownloadDataConnection.Factory factory) {
            configFile.connectionFactory = factory;
            return this;
        }

        public DownloadConfigFile build() {
            DataPumpFactory.getDataService(InterFaceDownloadConfigService.class).setConfig(configFile);
            return configFile;
        }
    }
}
