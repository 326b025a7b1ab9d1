/*
 * Immutable event that carries the image whose details changed, read through getEntity().
 */
package event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * The details of one image changed.
 */
public class ImageInfoChangeEvent {
    private final ImageEntity entity;

    public ImageInfoChangeEvent(ImageEntity entity) {
        this.entity = entity;
    }

    public ImageEntity getEntity() {
        return entity;
    }
}
