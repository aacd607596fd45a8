package com.rallerel.documentscanner.scanpdf.Managers.Services;

import com.rallerel.documentscanner.scanpdf.Managers.Connections.DownloadDataConnection;
import com.rallerel.documentscanner.scanpdf.Managers.Core.DownloadDataInterceptor;
import com.rallerel.documentscanner.scanpdf.Managers.DownloadConfigFile;

import java.util.List;

/**
 * Engine settings service, looked up through DataPumpFactory; PumpData's config builder hands it
 * the config.
 */
public interface InterFaceDownloadConfigService {
    DownloadDataConnection.Factory getDownConnectionFactory();

    List<DownloadDataInterceptor> getDownInterceptors();

    int getMaxRunTaskNumber();

    void setConfig(DownloadConfigFile configFile);

    long getMinUsableSpace();
}
