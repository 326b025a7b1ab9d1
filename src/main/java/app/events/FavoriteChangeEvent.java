package app.events;

/**
 * Items were added to or removed from the favourites.
 */
public class FavoriteChangeEvent {
    private FavoriteChangeEvent() {
    }

    public static FavoriteChangeEvent of() {
        return new FavoriteChangeEvent();
    }
}
