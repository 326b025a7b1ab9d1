package util;

/**
 * File checks for the preview (see FileUtils).
 */
public class FileUtil {

    public static boolean exists(String path) {
        return FileUtils.exists(path);
    }

    public static String getName(String path) {
        return FileUtils.getFileName(path);
    }
}
