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

}
