package app.events;

/**
 * Stateless; create() hands out a fresh instance on every call.
 */
public class FactoryE {
    private FactoryE() {
    }

    public static FactoryE create() {
        return new FactoryE();
    }

}
