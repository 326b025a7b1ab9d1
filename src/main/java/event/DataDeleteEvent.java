package event;

import java.util.List;

/**
 * Items were deleted; the preview drops them.
 */
public class DataDeleteEvent {
    private final List list;

    public DataDeleteEvent(List list) {
        this.list = list;
    }

    public List getList() {
        return list;
    }
}
