package app.events;

/**
 * Posted by the album sort dialog.
 */
public class AlbumSortChangedEvent extends SortTypeChangeEvent {
    public static AlbumSortChangedEvent create() {
        return new AlbumSortChangedEvent();
    }
}
