package app.events;

/**
 * The media database changed; album lists reload.
 */
public class DataChangeEvent extends ReservedN {
}
