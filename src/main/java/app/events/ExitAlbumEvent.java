package app.events;

/**
 * The open album is left; its screen closes.
 */
public class ExitAlbumEvent {
}
