package util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.lb.library.AppHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * File names, storage roots and space, and file creation.
 */
public class FileUtils {
    /**
     * Base address of the resource server. The product's address is not part of this code, so it
     * is empty and resource downloads find nothing.
     */
    private static final String BASE_URL = System.getProperty("resource.server", "");

    public static class StorageSpaceInfo {
        public long totalSize;
        public long available;
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf('/');
        return index >= 0 ? path.substring(index + 1) : path;
    }

    /**
     * withExtension false drops the extension.
     */
    public static String getFileName(String path, boolean withExtension) {
        return withExtension ? getFileName(path) : getNameWithoutExtension(path);
    }

    public static String getDisplayName(String path) {
        return getFileName(path);
    }

    public static String getNameWithoutExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The extension of the file name, with its dot when withDot is set; "" when there is none.
     */
    public static String getExtension(String path, boolean withDot) {
        String name = getFileName(path);
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        if (dot <= 0) {
            return "";
        }
        return withDot ? name.substring(dot) : name.substring(dot + 1);
    }

    /**
     * The canonical path of the file, or null when it cannot be resolved (or, with mustExist,
     * when the file is gone).
     */
    public static String getRealPath(String path, boolean mustExist) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (mustExist && !file.exists()) {
            return null;
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }

    private static String mimeType(String path) {
        String extension = getExtension(path, false).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static boolean isImage(String path) {
        String mime = mimeType(path);
        return mime != null && mime.startsWith("image/");
    }

    /**
     * An image or a video.
     */
    public static boolean isPreviewable(String path) {
        String mime = mimeType(path);
        return mime != null && (mime.startsWith("image/") || mime.startsWith("video/"));
    }

    /**
     * A path with a hidden (dot) folder or file, or a folder holding .nomedia.
     */
    public static boolean isHiddenPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        for (String part : path.split("/")) {
            if (part.startsWith(".")) {
                return true;
            }
        }
        File file = new File(path);
        File folder = file.isDirectory() ? file : file.getParentFile();
        return folder != null && new File(folder, ".nomedia").exists();
    }

    private static String primaryRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * On a storage volume other than the primary one (e.g. an SD card).
     */
    public static boolean isOnExternalStorage(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith(primaryRoot())) {
            return false;
        }
        for (String root : getStoragePaths(AppHelper.getInstance().getContext())) {
            if (path.startsWith(root)) {
                return true;
            }
        }
        return false;
    }

    /**
     * On a secondary volume where the app cannot write without the system's folder access.
     */
    public static boolean isRestrictedPath(Context context, String path) {
        return isOnExternalStorage(path) && !new File(path).canWrite();
    }

    /**
     * Roots of the mounted storage volumes, the primary one first.
     */
    public static List<String> getStoragePaths(Context context) {
        List<String> roots = new ArrayList<>();
        roots.add(primaryRoot());
        if (context != null) {
            File[] dirs = context.getExternalFilesDirs(null);
            if (dirs != null) {
                for (File dir : dirs) {
                    if (dir == null) {
                        continue;
                    }
                    String path = dir.getAbsolutePath();
                    int index = path.indexOf("/Android/");
                    String root = index > 0 ? path.substring(0, index) : path;
                    if (!roots.contains(root)) {
                        roots.add(root);
                    }
                }
            }
        }
        return roots;
    }

    public static List<String> getStorageRoots(Context context) {
        return getStoragePaths(context);
    }

    public static List<String> getStorageVolumes(Context context) {
        return getStoragePaths(context);
    }

    public static StorageSpaceInfo getSpaceInfo(String path) {
        StorageSpaceInfo info = new StorageSpaceInfo();
        try {
            StatFs stat = new StatFs(path);
            info.totalSize = stat.getTotalBytes();
            info.available = stat.getAvailableBytes();
        } catch (Exception e) {
            File file = new File(path);
            info.totalSize = file.getTotalSpace();
            info.available = file.getUsableSpace();
        }
        return info;
    }

    public static StorageSpaceInfo getStorageSpace(String path) {
        return getSpaceInfo(path);
    }

    /**
     * The app's own folder on shared storage, ending with "/".
     */
    public static String getExternalFilesPath() {
        Context context = AppHelper.getInstance().getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    public static String getBaseUrl() {
        return BASE_URL;
    }

    /**
     * Makes the parent folders and the empty file; replace deletes an existing file first.
     */
    public static boolean createFile(String path, boolean replace) {
        File file = new File(path);
        if (file.exists()) {
            if (!replace) {
                return true;
            }
            file.delete();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean prepareFile(String path, boolean replace) {
        return createFile(path, replace);
    }
}
