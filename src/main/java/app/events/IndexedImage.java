package app.events;

import com.prisario.gallery.entity.ImageEntity;

public class IndexedImage {
    public final int index;
    private ImageEntity entity;

    private IndexedImage(int index) {
        this.index = index;
    }

    private IndexedImage(int index, ImageEntity entity) {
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

    public static IndexedImage ofEntity(int index, ImageEntity entity) {
        return new IndexedImage(index, entity);
    }

    public ImageEntity getEntity() {
        return entity;
    }
}
