package events;

/**
 * The show-file-name or show-duration option changed.
 */
public class DisplayOptionEvent extends MediaUpdateEvent {
    public static DisplayOptionEvent create() {
        return new DisplayOptionEvent();
    }
}
