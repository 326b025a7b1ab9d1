package app.events;

/**
 * Stateless object; its private constructor leaves create() as the only way to get one.
 */
public class ReservedP {

    private ReservedP() {
    }

    public static ReservedP create() {
        return new ReservedP();
    }
}
