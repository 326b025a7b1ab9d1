package uj;

import java.util.Arrays;

/**
 * Array helpers used by compiled Kotlin code.
 */
public final class m_2 {

    private m_2() {
    }

    /** Sorts the array in place, smallest first. */
    public static void x(int[] array) {
        Arrays.sort(array);
    }
}
