package app.events;

/**
 * A private album was renamed or items were removed from it; its pages reload.
 */
public class AlbumChangeEvent {
}
