package app.events;

/**
 * One photo of the memory being edited changed.
 */
public class ItemChangeEvent {
}
