package app.events;

/**
 * Album data changed; app.events.DataChangeEvent is one.
 */
public class ReservedN {
}
