package app.events;

/**
 * The photos of the memory being edited changed.
 */
public class ContentChangeEvent {
}
