package app.gallery;

import java.io.File;

/**
 * Tells hidden folders (a name starting with "." on the way, or a .nomedia marker) from gallery
 * folders, so moved files are indexed only where the gallery shows them.
 */
final class PrivateDirUtils {
    private PrivateDirUtils() {
    }

    static boolean isPrivatePath(String path) {
        if (path == null) return true;
        File dir = new File(path).getParentFile();
        if (dir != null && new File(dir, ".nomedia").exists()) {
            return true;
        }
        for (File f = dir; f != null; f = f.getParentFile()) {
            if (f.getName().startsWith(".")) {
                return true;
            }
        }
        return false;
    }

    /**
     * A file arrived at path: outside hidden folders the media scanner indexes it.
     */
    static void onFileMoved(String path) {
        if (!isPrivatePath(path)) {
            StorageUtils.refreshPath(path);
        }
    }
}
