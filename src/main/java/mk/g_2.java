package mk;

/**
 * Keeps numbers within bounds.
 */
public final class g_2 {

    private g_2() {
    }

    /** value, or min when it is smaller. */
    public static float c(float value, float min) {
        return Math.max(value, min);
    }

    /** value, or min when it is smaller. */
    public static int d(int value, int min) {
        return Math.max(value, min);
    }

    /** value, or max when it is larger. */
    public static float f(float value, float max) {
        return Math.min(value, max);
    }

    /** value kept within min..max. */
    public static int j(int value, int min, int max) {
        if (min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + ".");
        }
        return Math.max(min, Math.min(max, value));
    }
}
