/*
 * Immutable holder of one raw List, built through of(). The list is stored uncopied, so its
 * contents can still change.
 */
package app.events;

import java.util.List;

public class ListHolderX {
    private final List list;

    private ListHolderX(List list) {
        this.list = list;
    }

    public static ListHolderX of(List list) {
        return new ListHolderX(list);
    }

    public List getList() {
        return list;
    }
}
