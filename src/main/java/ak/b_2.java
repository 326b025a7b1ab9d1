package ak;

import java.util.AbstractList;

/**
 * Builds the constants list of an enum.
 */
public final class b_2 {

    private b_2() {
    }

    public static <E extends Enum<E>> a_2<E> a(E[] values) {
        return new Entries<>(values.clone());
    }

    private static final class Entries<E extends Enum<E>> extends AbstractList<E> implements a_2<E> {
        private final E[] values;

        Entries(E[] values) {
            this.values = values;
        }

        @Override
        public E get(int index) {
            return values[index];
        }

        @Override
        public int size() {
            return values.length;
        }
    }
}
