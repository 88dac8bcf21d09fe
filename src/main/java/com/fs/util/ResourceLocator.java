/*
 * Resolves a path through the class loader first, so a classpath resource wins over a file with
 * the same path, and only then tries the file system. The locator is created on the first
 * getInstance call, and the caller closes whatever stream it gets.
 */
package com.fs.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Finds resources on the classpath or, failing that, in the file system.
 */
public class ResourceLocator {
    /** The singleton instance of this class */
    private static ResourceLocator instance;

    /**
     * Retrieve the singleton instance of this class
     * @return the resource locator
     */
    public static ResourceLocator getInstance() {
        if (instance == null) {
            instance = new ResourceLocator();
        }
        return instance;
    }

    /**
     * Opens a path as a classpath resource, else as a file
     * @param path the resource or file path
     * @return a stream on the resource, which the caller closes
     * @throws IOException if the path is found in neither
     */
    public InputStream openStream(String path) throws IOException {
        // Class loader names use slashes and take no leading slash.
        InputStream stream = getClass().getClassLoader().getResourceAsStream(path);
        if (stream != null) {
            return stream;
        }
        File file = new File(path);
        // isFile is false for directories as well as for missing paths, so both end in this
        // IOException before any FileInputStream is made.
        if (!file.isFile()) {
            throw new IOException("Resource not found: " + path);
        }
        return new FileInputStream(file);
    }
}
