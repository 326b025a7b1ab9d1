package com.lb.library;

import java.util.Collection;
import java.util.function.Predicate;

/**
 * Collection helpers. removeIf, remove and filter all drop, in place, the elements that match.
 */
public class CollectionUtils {

    /**
     * Returns whether anything was removed.
     */
    public static <T> boolean removeIf(Collection<T> collection, Predicate<? super T> predicate) {
        return collection != null && collection.removeIf(predicate);
    }

    public static <T> boolean remove(Collection<T> collection, Predicate<? super T> predicate) {
        return removeIf(collection, predicate);
    }

    public static <T> boolean filter(Collection<T> collection, Predicate<? super T> predicate) {
        return removeIf(collection, predicate);
    }

    /**
     * 0 for null.
     */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
