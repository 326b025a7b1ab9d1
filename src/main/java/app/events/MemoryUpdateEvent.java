package app.events;

/**
 * The photos of a memory were changed.
 */
public class MemoryUpdateEvent extends ReservedS {
    public static MemoryUpdateEvent create() {
        return new MemoryUpdateEvent();
    }
}
