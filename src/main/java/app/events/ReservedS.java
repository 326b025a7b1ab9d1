package app.events;

/**
 * A memory changed; its lists reload.
 */
public class ReservedS {
    public static ReservedS create() {
        return new ReservedS();
    }
}
