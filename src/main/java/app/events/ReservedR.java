package app.events;

/**
 * Stateless object; its private constructor leaves create() as the only way to get one.
 */
public class ReservedR {

    private ReservedR() {
    }

    public static ReservedR create() {
        return new ReservedR();
    }

}
