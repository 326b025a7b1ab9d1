package events;

/**
 * The timeline must reload all its data.
 */
public class DataReloadEvent {
}
