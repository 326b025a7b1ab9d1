package app.events;

/**
 * Items were added to or removed from the favourites, or albums pinned or unpinned: a change of
 * the media database, so album lists reload.
 */
public class FavoriteChangeEvent extends DataChangeEvent {
    private FavoriteChangeEvent() {
    }

    public static FavoriteChangeEvent of() {
        return new FavoriteChangeEvent();
    }
}
