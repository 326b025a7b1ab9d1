package hk;

import java.util.Objects;

/**
 * Null checks and equality used by compiled Kotlin code.
 */
public final class n_2 {

    private n_2() {
    }

    /** Null-safe equality. */
    public static boolean a(Object first, Object second) {
        return Objects.equals(first, second);
    }

    /** Throws when value is null. */
    public static void b(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /** Throws when the value of expression is null. */
    public static void d(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /** Throws when the parameter named paramName is null. */
    public static void e(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }
}
