package hk;

/**
 * Marks a synthetic constructor that fills in default arguments; never instantiated.
 */
public final class h_2 {

    private h_2() {
    }
}
