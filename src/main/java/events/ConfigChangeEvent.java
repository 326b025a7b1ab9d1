package events;

/**
 * The cleaner or trash options changed.
 */
public class ConfigChangeEvent {
    public static ConfigChangeEvent create() {
        return new ConfigChangeEvent();
    }
}
