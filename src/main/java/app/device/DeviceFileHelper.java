package app.device;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import app.gallery.GalleryPaths;
import util.FileUtils;

/**
 * Where a file goes when it is hidden in the private space, moved to the recycle bin, or
 * restored. Type 1 is an image, 3 anything else. A taken name gets " (n)" before its extension.
 */
public class DeviceFileHelper {

    private static String typeFolder(int type) {
        return type == 1 ? "image" : "video";
    }

    /**
     * folder/name, or folder/name (n) when the name is taken.
     */
    private static String freePath(String folder, String fileName) {
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = PathUtils.joinPath(folder, fileName);
        String base = FileUtils.getNameWithoutExtension(fileName);
        String extension = FileUtils.getExtension(fileName, true);
        for (int i = 1; new File(path).exists(); i++) {
            path = PathUtils.joinPath(folder, base + " (" + i + ")" + extension);
        }
        return path;
    }

    public static String getPrivacyPath(Context context, String filePath, int type) {
        String folder = PathUtils.joinPath(GalleryPaths.getRootDirectory(), ".privacy/" + typeFolder(type));
        return freePath(folder, FileUtils.getFileName(filePath));
    }

    public static String getRecyclePath(Context context, String filePath, int type) {
        String folder = PathUtils.joinPath(GalleryPaths.getRootDirectory(), ".recycle/" + typeFolder(type));
        return freePath(folder, FileUtils.getFileName(filePath));
    }

    /**
     * Back to the original path; without one, into the default album folder.
     */
    public static String getRestorePath(String filePath, String originalPath) {
        if (TextUtils.isEmpty(originalPath)) {
            return freePath(GalleryPaths.getAlbumDirectory(), FileUtils.getFileName(filePath));
        }
        File original = new File(originalPath);
        return freePath(original.getParent(), original.getName());
    }
}
