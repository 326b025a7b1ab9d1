/*
 * Clamps a float into a range; when min exceeds max, min wins.
 */
package numeric;

/**
 * Keeps numbers within bounds.
 */
public final class RangeUtils {

    private RangeUtils() {
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
