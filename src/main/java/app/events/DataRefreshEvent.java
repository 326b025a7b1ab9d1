package app.events;

/**
 * Album groups changed; pages listing them reload.
 */
public class DataRefreshEvent {
}
