package tj;

/**
 * Thrown when a branch over all cases of a closed set meets a value of none of them.
 */
public class l_2 extends RuntimeException {
}
