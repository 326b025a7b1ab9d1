package app.events;

/**
 * Items were added to or removed from the favourites; the album lists (Favourites among them)
 * reload as on any DataChangeEvent.
 */
public class FavoriteChangeEvent extends DataChangeEvent {
    private FavoriteChangeEvent() {
    }

    public static FavoriteChangeEvent of() {
        return new FavoriteChangeEvent();
    }
}
