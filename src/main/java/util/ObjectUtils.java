/*
 * Equality through equals, where two nulls are equal and one null is not.
 */
package util;

import java.util.Objects;

/**
 * Null-safe equality.
 */
public class ObjectUtils {

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
