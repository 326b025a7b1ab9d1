package data;

/**
 * Posted when a cleaner list screen has refreshed its groups; type names the cleaner category
 * (the screen's data type), whose list is in CacheStore under "group_entity".
 */
public class ScanCompleteEvent {
    private final int type;

    public ScanCompleteEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
