package app.events;

/**
 * Album grouping was switched on or off; album lists are rebuilt.
 */
public class ResetEvent {
}
