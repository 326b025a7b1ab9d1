/*
 * Static listener helpers: three of them ignore all their arguments and do nothing, and
 * notifyFrameLoaded forwards one decoded frame to a listener.
 */
package app.thumbnail;

import android.graphics.Bitmap;

import com.prisario.gallery.entity.ImageEntity;

public abstract class ListenerHelper {

    public static void noopLoaded(ThumbnailLoader.LoadListener listener, int priority, ImageEntity entity) {
        // 空实现
    }

    public static void noopBitmap(ThumbnailLoader.LoadListener listener, int priority, ImageEntity entity, int index, Bitmap bitmap) {
        // 空实现
    }

    public static void noopTiles(ThumbnailLoader.LoadListener listener, int priority, ImageEntity entity, float sliceScale,
                                 int offset, int partsCount, int[] sliceWidths, int sliceWidth, int tileHeight) {
        // 空实现
    }

    /**
     * Passes only priority, entity and bitmap to onFrameLoaded; sliceScale, offset and partsCount
     * are accepted but unused, and a null listener throws a NullPointerException.
     */
    public static void notifyFrameLoaded(ThumbnailLoader.LoadListener listener, int priority, ImageEntity entity, Bitmap bitmap,
                                         float sliceScale, int offset, int partsCount) {
        listener.onFrameLoaded(priority, entity, bitmap);
    }
}
