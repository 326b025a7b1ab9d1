package gk;

/**
 * A function of two arguments (the compiled form of a Kotlin {@code (P1, P2) -> R}).
 */
@FunctionalInterface
public interface p_2 {

    Object q(Object p1, Object p2);
}
