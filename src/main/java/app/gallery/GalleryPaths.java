package app.gallery;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import util.FileUtils;

/**
 * Paths of the app's directories on external storage.
 */
public abstract class GalleryPaths {

    private static final String APP_ROOT_DIR = Environment.getExternalStorageDirectory() + "/GalleryTabPro/";

    public static String getRootDirectory() {
        return APP_ROOT_DIR;
    }

    public static String getRootPath() {
        return getRootDirectory();
    }

    /**
     * Where downloaded subtitles are saved.
     */
    public static String getDownloadPath() {
        return getSubtitleDirectory();
    }

    public static String getHideFileDirectory() {
        return APP_ROOT_DIR + ".hide_file";
    }

    public static String getSubtitleDirectory() {
        if (Build.VERSION.SDK_INT >= 29 && !Environment.isExternalStorageLegacy()) {
            return FileUtils.getExternalFilesPath() + "subtitle/";
        }
        return APP_ROOT_DIR + "subtitle/";
    }

    public static String getAppDirectory(Context context) {
        return APP_ROOT_DIR + context.getPackageName();
    }

    /**
     * Get the default album directory.
     * API 30+ without legacy storage: DCIM/GalleryTabPro/Album/
     * Otherwise: GalleryTabPro/Album/ under the external storage root
     */
    public static String getAlbumDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageLegacy()) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/GalleryTabPro/Album/";
        }
        return APP_ROOT_DIR + "Album/";
    }

    /**
     * Get the album directory display path
     */
    public static String getAlbumDisplayPath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageLegacy()) {
            return "/DCIM/GalleryTabPro/Album";
        }
        return "/GalleryTabPro/Album";
    }
}
