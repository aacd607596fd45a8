package com.rallerel.documentscanner.scanpdf.Managers.Utils;

public class DataReflectUtil {

    /**
     * Creates an instance through the class's no-argument constructor.
     */
    public static <T> T newInstance(Class<T> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
