package app.events;

/**
 * Pictures were added to a private album.
 */
public class PrivacyAlbumChangeEvent extends AlbumChangeEvent {
}
