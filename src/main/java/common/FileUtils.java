package common;

import java.io.File;

/**
 * File checks for downloaded resources.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
