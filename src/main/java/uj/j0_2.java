package uj;

/**
 * Map helpers used by compiled Kotlin code.
 */
public final class j0_2 {

    private j0_2() {
    }

    /** Initial capacity of a hash map that should hold expectedSize entries without growing. */
    public static int b(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) (expectedSize / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }
}
