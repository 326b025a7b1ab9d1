/*
 * Immutable holder of one raw List, built through of(). The list is stored uncopied, so its
 * contents can still change.
 */
package app.events;

import java.util.List;

public class ListHolderY {
    private final List list;

    private ListHolderY(List list) {
        this.list = list;
    }

    public static ListHolderY of(List list) {
        return new ListHolderY(list);
    }

    public List getList() {
        return list;
    }
}
