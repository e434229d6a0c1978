package com.talvefen.main;

import java.io.File;
import java.lang.reflect.Method;

public class ClassLoaderUtil {

    /**
     * Adds every jar of dir to the application class loader. On Java 9 and later this needs
     * --add-opens java.base/jdk.internal.loader=ALL-UNNAMED.
     */
    public static void loadJarPath(String dir) throws Exception {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        // A private method of the JDK application class loader; on other loaders getDeclaredMethod
        // throws NoSuchMethodException.
        Method append = loader.getClass().getDeclaredMethod("appendToClassPathForInstrumentation", String.class);
        append.setAccessible(true);
        // Null when dir is not a directory or cannot be read.
        File[] jars = new File(dir).listFiles((folder, name) -> name.endsWith(".jar"));
        if (jars == null) {
            throw new IllegalStateException("no folder " + dir);
        }
        for (File jar : jars) {
            // Jars are appended in listFiles order, which is unspecified.
            append.invoke(loader, jar.getPath());
        }
    }
}
