package app.events;

/**
 * Media files were added, changed or removed; lists reload.
 */
public class MediaChangeEvent {
}
