package uj;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Set helpers used by compiled Kotlin code.
 */
public final class p0_2 {

    private p0_2() {
    }

    /** A new set of the elements of set followed by those of other. */
    public static Set d(Set set, Iterable other) {
        Set result = new LinkedHashSet(set);
        for (Object element : other) {
            result.add(element);
        }
        return result;
    }
}
