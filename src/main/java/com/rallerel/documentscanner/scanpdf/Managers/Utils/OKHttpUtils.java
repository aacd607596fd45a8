package com.rallerel.documentscanner.scanpdf.Managers.Utils;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Default OkHttpClient of the engine, used when no connection factory is configured.
 */
public class OKHttpUtils {
    public static OkHttpClient client;

    public static void init(Context context) {
        if (client == null) {
            client = new OkHttpClient();
        }
    }

    public static OkHttpClient get() {
        return client;
    }
}
