package app.device;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import util.FileUtils;

/**
 * Paths of media files and album folders.
 */
public class PathUtils {

    public static String joinPath(String folder, String name) {
        if (TextUtils.isEmpty(folder)) {
            return name;
        }
        return folder.endsWith(File.separator) ? folder + name : folder + File.separator + name;
    }

    /**
     * A path relative to the device storage becomes absolute; an absolute one is kept, without a
     * trailing separator, so that names joined to it give the path the media index holds.
     */
    public static String toAbsolutePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (path.startsWith(File.separator)) {
            return new File(path).getPath();
        }
        return joinPath(Environment.getExternalStorageDirectory().getAbsolutePath(), path);
    }

    public static String getFileName(String path) {
        return FileUtils.getFileName(path);
    }

    /**
     * The file name without its extension.
     */
    public static String getBaseName(String path) {
        String name = FileUtils.getNameWithoutExtension(path);
        return name == null ? "" : name;
    }

    /**
     * Name of the folder that holds the file.
     */
    public static String getFolderName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File parent = new File(path).getParentFile();
        return parent == null ? "" : parent.getName();
    }

    /**
     * Same folder, new name, the file's own extension kept.
     */
    public static String getRenamedFilePath(String filePath, String newName) {
        return joinPath(new File(filePath).getParent(), newName + FileUtils.getExtension(filePath, true));
    }

    /**
     * The folder renamed to name inside the same parent.
     */
    public static String getRenamedFolderPath(String folderPath, String name) {
        return joinPath(new File(folderPath).getParent(), name);
    }

    /**
     * Bucket id of a folder, as the media store computes it (hash of the lower-cased path).
     */
    public static int getBucketId(String folderPath) {
        return folderPath == null ? 0 : folderPath.toLowerCase().hashCode();
    }
}
