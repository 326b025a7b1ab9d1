/*
 * Answers path questions about device storage: where the primary storage and a removable SD card
 * are mounted, whether a path lies on either, and a path's parent relative to its storage root.
 * The volume list comes from FileUtils and is cached in a static field. Each SD-card query
 * recomputes the card's path from that cached list.
 */
package app.device;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class StorageUtils {
    private static List storageVolumes;

    /**
     * Needs at least two volumes; the first one whose path does not start with the primary storage
     * path is returned. For example, from ["/storage/emulated/0", "/storage/sdcard1"] it returns
     * "/storage/sdcard1". With fewer volumes, or none outside primary storage, the result is "".
     */
    public static String getExternalSdPath(Context context) {
        String storagePath;
        List volumes = getStorageVolumes(context);
        if (!volumes.isEmpty() && volumes.size() >= 2) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            if (externalStorageDirectory != null) {
                storagePath = externalStorageDirectory.getAbsolutePath();
            } else {
                storagePath = "";
            }
            // The first volume outside the primary storage is taken as the SD card
            for (String path : (List<String>) volumes) {
                if (!path.startsWith(storagePath)) {
                    return path;
                }
            }
        }
        return "";
    }

    public static String getExternalStoragePath() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (externalStorageDirectory != null) {
            return externalStorageDirectory.getAbsolutePath();
        }
        return "/storage/emulated/0";
    }

    /**
     * Filled once and reused; an empty result is queried again on the next call. The returned list
     * is the shared cache itself.
     */
    public static List getStorageVolumes(Context context) {
        if (storageVolumes == null || storageVolumes.isEmpty()) {
            storageVolumes = new ArrayList();
            storageVolumes.addAll(FileUtils.getStoragePaths(context));
        }
        return storageVolumes;
    }

    public static boolean isInExternalSd(Context context, String path) {
        String externalSdPath = getExternalSdPath(context);
        if (!TextUtils.isEmpty(externalSdPath)) {
            return path.startsWith(externalSdPath);
        }
        return false;
    }

    public static boolean isInExternalStorage(String path) {
        String externalStoragePath = getExternalStoragePath();
        if (!TextUtils.isEmpty(externalStoragePath)) {
            return path.startsWith(externalStoragePath);
        }
        return false;
    }

    /**
     * An empty path gives the Downloads directory name. Otherwise the storage root and its
     * separator are stripped before the parent is taken, so
     * "/storage/emulated/0/DCIM/Camera/a.jpg" becomes "DCIM/Camera".
     */
    public static String getRelativeParentDir(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return Environment.DIRECTORY_DOWNLOADS;
        }
        if (isInExternalStorage(path)) {
            path = path.replace(getExternalStoragePath() + File.separator, "");
        } else {
            path = path.replace(getExternalSdPath(context) + File.separator, "");
        }
        return new File(path).getParent();
    }
}
