package com.rallerel.documentscanner.scanpdf.Managers.Connections;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * One HTTP exchange of a download: headers are added before connect, response headers and body
 * are read after it.
 */
public interface DownloadDataConnection {
    void addDataHeader(String name, String value);

    Response connect() throws IOException;

    String getDataHeader(String name);

    InputStream getInputStream() throws IOException;

    void close();

    interface Factory {
        DownloadDataConnection create(Request.Builder baseRequestBuilder);
    }
}
