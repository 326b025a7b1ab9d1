package media;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Finds media in a list.
 */
public abstract class ImageFinder {

    /** The entry of images with the given path, or null (also for a null list). */
    public static ImageEntity findByPath(List images, String path) {
        if (images == null || path == null) {
            return null;
        }
        for (Object item : images) {
            ImageEntity image = (ImageEntity) item;
            if (path.equals(image.getPath())) {
                return image;
            }
        }
        return null;
    }
}
