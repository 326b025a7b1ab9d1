package app.events;

/**
 * Storage access was granted; the no-permission view goes away.
 */
public class PermissionEvent {
}
