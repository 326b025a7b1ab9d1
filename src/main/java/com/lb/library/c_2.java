package com.lb.library;

import java.util.Collection;
import java.util.function.Predicate;

/**
 * The library's collection helper under its short name: g drops the matching elements in place
 * (CollectionUtils.removeIf).
 */
public final class c_2 {

    public static <T> boolean g(Collection<T> collection, Predicate<? super T> predicate) {
        return CollectionUtils.removeIf(collection, predicate);
    }
}
