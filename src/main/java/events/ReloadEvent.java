package events;

/**
 * The picker must reload its media.
 */
public class ReloadEvent {
}
