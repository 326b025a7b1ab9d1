package events;

/**
 * Media data changed; screens showing it reload.
 */
public class MediaDataChangeEvent {
}
