package ak;

import java.util.List;

/**
 * The constants of an enum as an unchangeable list.
 */
public interface a_2<E extends Enum<E>> extends List<E> {
}
