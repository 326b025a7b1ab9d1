package app.events;

/**
 * The slide-to-select mode changed.
 */
public class SlideModeChangeEvent {
}
