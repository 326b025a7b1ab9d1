package app.events;

/**
 * The album sort order changed; SortTypeChangeEvent is one.
 */
public class FactoryE {
    protected FactoryE() {
    }

    public static FactoryE create() {
        return new FactoryE();
    }

}
