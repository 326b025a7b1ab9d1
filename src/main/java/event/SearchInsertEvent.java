package event;

import java.util.List;

/**
 * Search results were added to the preview list.
 */
public class SearchInsertEvent {
    private final List list;

    public SearchInsertEvent(List list) {
        this.list = list;
    }

    public List getList() {
        return list;
    }
}
