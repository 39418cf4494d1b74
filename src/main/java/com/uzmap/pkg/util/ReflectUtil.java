/*
 * Tests whether classes can be loaded by name, for example the support MultiDex class.
 */
package com.uzmap.pkg.util;

public final class ReflectUtil {
    public static boolean isMultiDexAvailable() {
        final String className = "android.support.multidex.MultiDex";
        return isClassAvailable(className);
    }

    public static boolean isClassAvailable(String tag) {
        return loadClass(tag) != null;
    }

    public static Class<?> loadClass(String tag) {
        Class<?> clz = null;
        try {
            // Class.forName also initializes the class. Any Exception gives null, while Errors
            // such as NoClassDefFoundError are not caught.
            clz = Class.forName(tag);
        } catch (java.lang.Exception e) {
        }
        return clz;
    }
}
