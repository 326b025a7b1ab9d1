package event;

/**
 * The album shown in the preview has no items left.
 */
public class AlbumEmptyEvent {
}
