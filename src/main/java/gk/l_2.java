package gk;

/**
 * A function of one argument (the compiled form of a Kotlin {@code (P) -> R}).
 */
@FunctionalInterface
public interface l_2 {

    Object a(Object p);
}
