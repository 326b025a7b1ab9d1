package events;

/**
 * The media scan option changed.
 */
public class ScanOptionEvent extends MediaUpdateEvent {
    public static ScanOptionEvent create() {
        return new ScanOptionEvent();
    }
}
