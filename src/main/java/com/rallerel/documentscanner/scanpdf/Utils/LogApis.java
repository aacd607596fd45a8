/*
 * Builds one shared Retrofit instance for log calls on first use and reuses it afterwards. The
 * OkHttp builder disables proxies and sets 18-second connect, read and write timeouts. The base
 * URL comes from the app.log.base system property, or else from a built-in Base64 string that is
 * decoded and trimmed. Responses are read as scalars such as plain strings.
 */
package com.rallerel.documentscanner.scanpdf.Utils;

import android.util.Base64;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class LogApis {
    public static Retrofit retrofit = null;
    public static OkHttpClient.Builder okHttpBuilder = null;
    public static Retrofit getRetroLogInstance() {
        if (okHttpBuilder == null) {
            okHttpBuilder = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY);
            okHttpBuilder.connectTimeout(18, TimeUnit.SECONDS);
            okHttpBuilder.readTimeout(18, TimeUnit.SECONDS);
            okHttpBuilder.writeTimeout(18, TimeUnit.SECONDS);
        }
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("app.log.base", new String(Base64.decode("aHR0cHM6Ly9iaWd2aWQueHl6L3ZlZWthL3NjbG9nL3VwZGF0ZS8=",Base64.DEFAULT)).trim()))
                    .client(okHttpBuilder.build())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
