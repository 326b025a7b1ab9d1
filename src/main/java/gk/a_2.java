package gk;

/**
 * A function of no arguments (the compiled form of a Kotlin {@code () -> R}).
 */
@FunctionalInterface
public interface a_2 {

    Object e();
}
