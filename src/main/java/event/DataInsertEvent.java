package event;

import java.util.List;

/**
 * Items were added; the preview inserts them.
 */
public class DataInsertEvent {
    private final List list;

    public DataInsertEvent(List list) {
        this.list = list;
    }

    public List getList() {
        return list;
    }
}
