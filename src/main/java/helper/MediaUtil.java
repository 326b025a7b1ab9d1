package helper;

import android.content.Context;

import app.gallery.StorageUtils;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Media checks for the viewer.
 */
public abstract class MediaUtil {

    public static boolean isGif(ImageEntity entity) {
        return StorageUtils.isGifEntity(entity);
    }

    /**
     * GIF and SVG images: the viewer shows them as they are (not on the zoomable still view), so
     * they are turned in the file, and the slideshow can leave them out.
     */
    public static boolean isSpecialImage(ImageEntity entity) {
        return StorageUtils.isGifEntity(entity) || StorageUtils.isSvgEntity(entity);
    }

    /** True when writing path needs a grant for its SD card first. */
    public static boolean needsSdCardAccess(Context context, String path) {
        return StorageUtils.needsSafPermission(context, path);
    }
}
