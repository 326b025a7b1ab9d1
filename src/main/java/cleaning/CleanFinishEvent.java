package cleaning;

import java.util.List;

/**
 * Posted when a compression run is over: the photos it was given, how many of them were made
 * smaller, and the bytes saved in all.
 */
public class CleanFinishEvent {
    private final List entities;
    private final int count;
    private final long totalSize;

    public CleanFinishEvent(List entities, int count, long totalSize) {
        this.entities = entities;
        this.count = count;
        this.totalSize = totalSize;
    }

    public List getEntities() {
        return entities;
    }

    public int getCount() {
        return count;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
