package app.gallery.album;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import launcher.GalleryLauncher;

import gallery.db.CoverDao;

import java.util.List;

/**
 * Static entry points that hand single calls to the gallery's own helpers.
 */
public abstract class GalleryApi {

    public static void processEntity(ImageEntity imageEntity) {
        CoverFileUtils.evictThumbnail(imageEntity);
    }

    public static void processPath(String path) {
        VideoRotator.unmarkProcessing(path);
    }

    public static int getVersion() {
        return 20260630;
    }

    public static void openGallery(Context context, List paths) {
        GalleryLauncher.launch(context, null);
    }

    /**
     * The result is whatever rotateVideo returns for this entity and rotation.
     */
    public static boolean canProcess(ImageEntity imageEntity, int rotation) {
        return VideoRotator.rotateVideo(imageEntity, rotation);
    }

    /**
     * Moves the stored cover record from oldPath to newPath.
     */
    public static void recordEvent(String oldPath, String newPath) {
        CoverDao.getInstance().updatePath(oldPath, newPath);
    }

    /**
     * The entry's file is gone: its cover record goes too.
     */
    public static void removeEntity(ImageEntity imageEntity) {
        processEntity(imageEntity);
    }

    public static void renamePath(String oldPath, String newPath) {
        recordEvent(oldPath, newPath);
    }

    /**
     * A rotation of the file at path ended (or did not start).
     */
    public static void clearPath(String path) {
        processPath(path);
    }

    /**
     * Rotates a video or motion photo file; true when the file was rewritten.
     */
    public static boolean rotate(ImageEntity imageEntity, int rotation) {
        return canProcess(imageEntity, rotation);
    }

    /**
     * Request code of the file-access prompt shown before a file can be rewritten.
     */
    public static int getPermissionTarget() {
        return 2005;
    }

}
