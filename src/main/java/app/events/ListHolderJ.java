/*
 * Immutable holder of one raw List, built through of(). The list is stored uncopied, so its
 * contents can still change.
 */
package app.events;

import java.util.List;

public class ListHolderJ {
    private final List list;

    private ListHolderJ(List list) {
        this.list = list;
    }

    public static ListHolderJ of(List list) {
        return new ListHolderJ(list);
    }

    public List getList() {
        return list;
    }
}
