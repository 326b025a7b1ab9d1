package app.events;

/**
 * The sort order of the private space changed.
 */
public class PrivacySortChangeEvent {
}
