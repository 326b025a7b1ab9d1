package app.events;

/**
 * The media permission was granted.
 */
public class MediaPermissionEvent extends PermissionEvent {
}
