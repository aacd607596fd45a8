package com.rallerel.documentscanner.scanpdf;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;

import java.lang.reflect.Field;

/**
 * Robolectric runs a class named Test + the manifest's Application, in its package, in the Application's
 * place. This one keeps Android's start order, which Robolectric lacks: the manifest's content providers
 * (the download engine's DataDownloadProvider, androidx.startup's InitializationProvider that starts the process
 * lifecycle) are created before Application.onCreate. Android starts every run in a new process, Robolectric runs
 * all in one: the process-wide state of androidx.startup and of the process lifecycle is set back first.
 */
public class TestClassAppDownloader extends ClassAppDownloader {
    @Override
    public void onCreate() {
        try {
            set(AppInitializer.class, null, "sInstance", null);
            ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
            set(ProcessLifecycleOwner.class, owner, "registry", new LifecycleRegistry(owner));
            set(ProcessLifecycleOwner.class, owner, "startedCounter", 0);
            set(ProcessLifecycleOwner.class, owner, "resumedCounter", 0);
            set(ProcessLifecycleOwner.class, owner, "pauseSent", true);
            set(ProcessLifecycleOwner.class, owner, "stopSent", true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        getContentResolver().acquireContentProviderClient("com.rallerel.documentscanner.scanpdf.datadownloadprovider").close();
        getContentResolver().acquireContentProviderClient("com.rallerel.documentscanner.scanpdf.androidx-startup").close();
        super.onCreate();
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
