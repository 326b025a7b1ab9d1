/*
 * Immutable carrier of one ImageEntity, which may be null, built only through of().
 */
package app.events;

import com.prisario.gallery.entity.ImageEntity;

public class ImageHolder {
    private final ImageEntity entity;

    private ImageHolder(ImageEntity imageEntity) {
        this.entity = imageEntity;
    }

    public static ImageHolder of(ImageEntity imageEntity) {
        // Both branches of the null test give the same value, so the argument passes through
        // unchanged.
        return new ImageHolder(imageEntity == null ? null : imageEntity);
    }

    public ImageEntity getEntity() {
        return entity;
    }
}
