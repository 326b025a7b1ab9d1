package app.events;

/**
 * Posted by the private sort dialog.
 */
public class SortChangeEvent extends PrivacySortChangeEvent {
    public static SortChangeEvent create() {
        return new SortChangeEvent();
    }
}
