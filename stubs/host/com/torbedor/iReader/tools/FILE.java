/*
 * Stands in for the host reading app (a plain stand-in, not the real one): its file helpers.
 */
package com.torbedor.iReader.tools;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class FILE {

    private FILE() {
    }

    /** The whole file as UTF-8 text, or null when it is missing or cannot be read. */
    public static String read(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOG.e(e);
            return null;
        }
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean rename(String from, String to) {
        return new File(from).renameTo(new File(to));
    }
}
