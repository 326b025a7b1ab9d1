package app.events;

/**
 * Stateless object; its private constructor leaves create() as the only way to get one.
 */
public class ReservedC {

    private ReservedC() {
    }

    public static ReservedC create() {
        return new ReservedC();
    }
}
