package events;

/**
 * Media metadata changed; the visible item is refreshed.
 */
public class MediaUpdateEvent {
}
