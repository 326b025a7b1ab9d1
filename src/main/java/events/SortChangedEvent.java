package events;

import app.events.SortTypeChangeEvent;

/**
 * The places sort order changed.
 */
public class SortChangedEvent extends SortTypeChangeEvent {
    public static SortChangedEvent create() {
        return new SortChangedEvent();
    }
}
