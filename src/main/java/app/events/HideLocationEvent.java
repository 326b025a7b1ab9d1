package app.events;

/**
 * The places album was shown or hidden.
 */
public class HideLocationEvent {
}
