/*
 * Holds one image entity, fixed at construction, with no accessor.
 */
package gallery.item;

import com.prisario.gallery.entity.ImageEntity;

public class EntityWrapper {
    private final ImageEntity entity;

    public EntityWrapper(ImageEntity entity) {
        this.entity = entity;
    }
}
