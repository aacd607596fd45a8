/*
 * Adapts OkHttp to the download connection interface. Headers pile up on the builder, connect
 * makes one blocking call, and the response kept in a field serves header reads, body reads and
 * close. The nested factory gives every connection it makes the same client.
 */
package com.rallerel.documentscanner.scanpdf.Managers.Connections;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * DownloadDataConnection over OkHttp; the request builder is this connection's own.
 */
public class OkHttpDownDataConnection implements DownloadDataConnection {
    public final OkHttpClient client;
    public final Request.Builder requestBuilder;
    public Response response;

    public OkHttpDownDataConnection(OkHttpClient client, Request.Builder baseRequestBuilder) {
        this.client = client;
        this.requestBuilder = baseRequestBuilder;
    }

    @Override
    public void addDataHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
    }

    @Override
    public Response connect() throws IOException {
        // execute blocks the calling thread; the response is stored so that later header, body and
        // close calls reach it.
        response = client.newCall(requestBuilder.build()).execute();
        return response;
    }

    @Override
    public String getDataHeader(String name) {
        // Header lookups made before connect give null instead of failing.
        return response == null ? null : response.header(name);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Must follow connect; the stream reads the body of the stored response.
        return response.body().byteStream();
    }

    @Override
    public void close() {
        // Closing the response releases its body and connection; if connect never ran there is
        // nothing to close.
        if (response != null) {
            response.close();
        }
    }

    public static class Factory implements DownloadDataConnection.Factory {
        public final OkHttpClient okHttpClient;

        public Factory(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
        }

        @Override
        public DownloadDataConnection create(Request.Builder baseRequestBuilder) {
            return new OkHttpDownDataConnection(okHttpClient, baseRequestBuilder);
        }
    }
}
