package gk;

/**
 * A function of three arguments (the compiled form of a Kotlin {@code (P1, P2, P3) -> R}).
 */
@FunctionalInterface
public interface q_2 {

    Object n(Object p1, Object p2, Object p3);
}
