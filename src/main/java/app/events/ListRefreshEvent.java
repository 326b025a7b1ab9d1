package app.events;

/**
 * The video list must be rebuilt.
 */
public class ListRefreshEvent {
}
