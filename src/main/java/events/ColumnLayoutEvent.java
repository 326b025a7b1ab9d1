package events;

import app.events.ColumnsChangeEvent;

/**
 * The album layout changed; every album grid resets its span count.
 */
public class ColumnLayoutEvent extends ColumnsChangeEvent {
}
