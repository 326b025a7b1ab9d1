package app.events;

/**
 * The date view switched between grid and list; date pages rebuild.
 */
public class DateViewChangeEvent {
}
