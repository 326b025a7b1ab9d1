package tj;

/**
 * Builds pairs.
 */
public final class t_2 {

    private t_2() {
    }

    public static n_2 a(Object first, Object second) {
        return new n_2(first, second);
    }
}
