package com.lb.library;

import java.util.Collection;
import java.util.function.Predicate;

/**
 * Drops the matching elements in place (see CollectionUtils).
 */
public class CollectionUtil {

    public static <T> boolean removeIf(Collection<T> collection, Predicate<? super T> predicate) {
        return CollectionUtils.removeIf(collection, predicate);
    }
}
