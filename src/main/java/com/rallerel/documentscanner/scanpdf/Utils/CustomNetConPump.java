/*
 * Provides a factory that makes OkHttp-backed download connections. Factory keeps the OkHttpClient
 * given at construction. For each create call, it wraps that client and the supplied request
 * builder in a new CustomNetConPump, which passes both straight to OkHttpDownDataConnection.
 */
package com.rallerel.documentscanner.scanpdf.Utils;

import androidx.annotation.NonNull;

import com.rallerel.documentscanner.scanpdf.Managers.Connections.DownloadDataConnection;
import com.rallerel.documentscanner.scanpdf.Managers.Connections.OkHttpDownDataConnection;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CustomNetConPump extends OkHttpDownDataConnection {
    /**
     * Instantiate a new OkHttp connection
     *
     * @param client                         Shared OkHttp client
     * @param baseRequestBuilder             Builder for the request to send
     */
    public CustomNetConPump(OkHttpClient client, Request.Builder baseRequestBuilder) {
        super(client, baseRequestBuilder);
    }
    public static class Factory implements DownloadDataConnection.Factory {
        /**
         * The same client goes to every connection this factory creates.
         */
        public final OkHttpClient okHttpClient;
        public Factory(@NonNull OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
        }
        @NonNull
        @Override
        public DownloadDataConnection create(Request.Builder baseRequestBuilder) {
            return new CustomNetConPump(okHttpClient, baseRequestBuilder);
        }
    }
}
