/*
 * Immutable pairing of one ImageEntity with a boolean, built only through of(). The entity
 * reference is stored as passed, and nothing rejects null.
 */
package app.events;

import com.prisario.gallery.entity.ImageEntity;

public class ImageFlagHolder {
    private final ImageEntity entity;
    private final boolean flag;

    private ImageFlagHolder(ImageEntity entity, boolean flag) {
        this.entity = entity;
        this.flag = flag;
    }

    public static ImageFlagHolder of(ImageEntity entity, boolean flag) {
        return new ImageFlagHolder(entity, flag);
    }

    public ImageEntity getEntity() {
        return entity;
    }

    public boolean isFlag() {
        return flag;
    }
}
