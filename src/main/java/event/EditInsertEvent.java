package event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * An edited image was saved, either over the original (replace) or as a new file.
 */
public class EditInsertEvent {
    private final ImageEntity entity;
    private final boolean replace;

    public EditInsertEvent(ImageEntity entity, boolean replace) {
        this.entity = entity;
        this.replace = replace;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    public boolean isReplace() {
        return replace;
    }
}
