package app.events;

/**
 * Posted by the private folder sort dialog.
 */
public class PrivateSortChangedEvent extends PrivacySortChangeEvent {
    public static PrivateSortChangedEvent create() {
        return new PrivateSortChangedEvent();
    }
}
