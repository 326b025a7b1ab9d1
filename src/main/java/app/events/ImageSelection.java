/*
 * Pairs an ImageEntity with a long position, built through of(). The fields are package-private
 * and not final, so code in the same package can change them after construction.
 */
package app.events;

import com.prisario.gallery.entity.ImageEntity;

public class ImageSelection {
    ImageEntity entity;
    long position;

    private ImageSelection(ImageEntity entity, long position) {
        this.entity = entity;
        this.position = position;
    }

    public static ImageSelection of(ImageEntity entity, long position) {
        return new ImageSelection(entity, position);
    }

    public ImageEntity getEntity() {
        return entity;
    }

    public long getPosition() {
        return position;
    }
}
