package app.events;

import com.prisario.gallery.entity.ImageEntity;

import event.DataChangeEvent;

/**
 * Media changed; index says what changed. It is also a DataChangeEvent, whose type is the index,
 * so the preview's subscribers receive it too.
 */
public class IndexedImage extends DataChangeEvent {
    public final int index;
    private ImageEntity entity;

    private IndexedImage(int index) {
        super(index, null);
        this.index = index;
    }

    private IndexedImage(int index, ImageEntity entity) {
        super(index, entity);
        this.index = index;
        this.entity = entity;
    }

    /**
     * Built this way, the entity stays null; only ofEntity supplies one, so getEntity() can return
     * null.
     */
    public static IndexedImage of(int index) {
        return new IndexedImage(index);
    }

    public static IndexedImage create(int index) {
        return new IndexedImage(index);
    }

    public static IndexedImage of(int index, ImageEntity entity) {
        return new IndexedImage(index, entity);
    }

    public static IndexedImage ofEntity(int index, ImageEntity entity) {
        return new IndexedImage(index, entity);
    }

    public ImageEntity getEntity() {
        return entity;
    }
}
