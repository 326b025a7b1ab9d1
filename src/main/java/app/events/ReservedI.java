package app.events;

/**
 * Stateless object; its private constructor leaves create() as the only way to get one.
 */
public class ReservedI {

    private ReservedI() {
    }

    public static ReservedI create() {
        return new ReservedI();
    }
}
