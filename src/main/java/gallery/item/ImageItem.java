/*
 * Pairs an image entity with a media source; both are fixed at construction and only read back
 * through the two getters.
 */
package gallery.item;

import com.prisario.gallery.entity.ImageEntity;

import media.MediaSource;

public class ImageItem {
    private final ImageEntity entity;
    private final MediaSource source;

    public ImageItem(ImageEntity entity, MediaSource source) {
        this.entity = entity;
        this.source = source;
    }

    public MediaSource getSource() {
        return source;
    }

    public ImageEntity getEntity() {
        return entity;
    }

}
