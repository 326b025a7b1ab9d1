/*
 * Adds only a factory to PermissionEvent: each create() call returns a new instance.
 */
package events;

import app.events.PermissionEvent;

/**
 * Storage access was granted.
 */
public class StoragePermissionEvent extends PermissionEvent {
    public static StoragePermissionEvent create() {
        return new StoragePermissionEvent();
    }
}
