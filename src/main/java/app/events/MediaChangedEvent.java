package app.events;

/**
 * A media file was written (e.g. a cut video saved).
 */
public class MediaChangedEvent extends MediaChangeEvent {
}
