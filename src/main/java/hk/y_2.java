package hk;

/**
 * A boolean that lambdas can share and change ({@link #c}).
 */
public final class y_2 {
    public boolean c;
}
