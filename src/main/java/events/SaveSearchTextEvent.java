package events;

/**
 * The search text should be saved to the history.
 */
public class SaveSearchTextEvent {
}
