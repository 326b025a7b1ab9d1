package app.events;

/**
 * Stateless object; its private constructor leaves create() as the only way to get one.
 */
public class ReservedK {

    private ReservedK() {
    }

    public static ReservedK create() {
        return new ReservedK();
    }
}
