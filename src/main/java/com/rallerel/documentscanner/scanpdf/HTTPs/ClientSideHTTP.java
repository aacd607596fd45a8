/*
 * Lazily builds one shared Retrofit instance on an OkHttp client that bypasses any proxy and
 * allows 35 seconds each to connect, read and write.
 */
package com.rallerel.documentscanner.scanpdf.HTTPs;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ClientSideHTTP
{
    public ClientSideHTTP()
    {
    }
    public static Retrofit retrofit;
    public static OkHttpClient.Builder clientBuilder;

    public static Retrofit getRetrofitRInstance()
    {

        if (clientBuilder == null) {
            clientBuilder = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY);
            clientBuilder.connectTimeout(35, TimeUnit.SECONDS);
            clientBuilder.readTimeout(35, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(35, TimeUnit.SECONDS);

        }

        if (retrofit == null) {
            // The base URL comes from the app.api.base system property or the built-in default,
            // read only once. Scalars is added before Gson, so String results are read as raw
            // text.
            retrofit = new Retrofit.Builder().baseUrl(System.getProperty("app.api.base", "https://api.example/bxdown/")).client(clientBuilder.build()).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
        }

        return retrofit;
    }
}
