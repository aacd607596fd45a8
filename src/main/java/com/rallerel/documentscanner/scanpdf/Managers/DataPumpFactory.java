/*
 * Keeps a process-wide, thread-safe map from interface class to service instance; adding a class
 * again replaces the earlier instance.
 */
package com.rallerel.documentscanner.scanpdf.Managers;

import java.util.concurrent.ConcurrentHashMap;

public class DataPumpFactory {
    public static ConcurrentHashMap<Class<?>, Object> serviceRegistry = new ConcurrentHashMap<>();


    public static <T> void addDataService(Class<T> interFaceClass, T serviceInstance) {
        serviceRegistry.put(interFaceClass, serviceInstance);
    }

    public static <T> T getDataService(Class<T> interFaceClass) {
        // Returns null for a class never registered.
        return (T) serviceRegistry.get(interFaceClass);
    }
}
