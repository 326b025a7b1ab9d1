package com.lb.library;

import java.util.Collection;

/**
 * Size of a possibly null list.
 */
public class ListUtils {

    public static int size(Collection<?> list) {
        return CollectionUtils.size(list);
    }
}
