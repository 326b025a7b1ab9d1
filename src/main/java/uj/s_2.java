package uj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * List helpers used by compiled Kotlin code.
 */
public final class s_2 {

    private s_2() {
    }

    /** An empty, unchangeable list. */
    public static List j() {
        return Collections.emptyList();
    }

    /** The element at index, or null when index is outside the list. */
    public static Object H(List list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** Index of the last element, -1 for an empty list. */
    public static int k(List list) {
        return list.size() - 1;
    }

    /** The size of a collection, or fallback for other iterables. */
    public static int r(Iterable iterable, int fallback) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : fallback;
    }

    /** The largest element; throws on an empty iterable. */
    public static Comparable N(Iterable iterable) {
        Iterator iterator = iterable.iterator();
        if (!iterator.hasNext()) {
            throw new NoSuchElementException();
        }
        Comparable max = (Comparable) iterator.next();
        while (iterator.hasNext()) {
            Comparable next = (Comparable) iterator.next();
            if (max.compareTo(next) < 0) {
                max = next;
            }
        }
        return max;
    }

    /** The smallest element; throws on an empty iterable. */
    public static Comparable E(Iterable iterable) {
        Iterator iterator = iterable.iterator();
        if (!iterator.hasNext()) {
            throw new NoSuchElementException();
        }
        Comparable min = (Comparable) iterator.next();
        while (iterator.hasNext()) {
            Comparable next = (Comparable) iterator.next();
            if (min.compareTo(next) > 0) {
                min = next;
            }
        }
        return min;
    }

    /** The elements in their natural order, as a new list. */
    public static List U(Iterable iterable) {
        List list = B(iterable);
        Collections.sort(list);
        return list;
    }

    /** The elements as a new list. */
    public static List B(Iterable iterable) {
        List list = new ArrayList();
        for (Object element : iterable) {
            list.add(element);
        }
        return list;
    }

    /** A copy of the collection as a new list. */
    public static List Z(Collection collection) {
        return new ArrayList(collection);
    }
}
