package app.events;

/**
 * Pictures were moved into a private album (the event the private pages reload on).
 */
public class ReservedA extends PrivacyAlbumChangeEvent {
}
