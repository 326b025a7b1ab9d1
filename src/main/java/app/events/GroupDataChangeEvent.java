package app.events;

/**
 * The albums of a group changed.
 */
public class GroupDataChangeEvent {
}
