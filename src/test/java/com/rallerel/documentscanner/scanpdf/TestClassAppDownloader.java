package com.rallerel.documentscanner.scanpdf;

/**
 * Robolectric runs a class named Test + the manifest's Application, in its package, in the Application's
 * place. This one keeps Android's start order, which Robolectric lacks: the manifest's content providers
 * (the download engine's DataDownloadProvider) are created before Application.onCreate.
 */
public class TestClassAppDownloader extends ClassAppDownloader {
    @Override
    public void onCreate() {
        getContentResolver().acquireContentProviderClient("com.rallerel.documentscanner.scanpdf.datadownloadprovider").close();
        super.onCreate();
    }
}
