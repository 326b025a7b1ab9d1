package event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Media changed; type says what changed, with the codes of app.events.IndexedImage, which is
 * what the app posts.
 */
public class DataChangeEvent {
    public final int type;
    private final ImageEntity entity;

    protected DataChangeEvent(int type, ImageEntity entity) {
        this.type = type;
        this.entity = entity;
    }

    public ImageEntity getEntity() {
        return entity;
    }
}
