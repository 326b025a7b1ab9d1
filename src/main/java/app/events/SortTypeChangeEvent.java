package app.events;

/**
 * The album sort order changed; album lists reload.
 */
public class SortTypeChangeEvent extends FactoryE {
}
