package app.events;

/**
 * Has no fields; the private constructor forces use of create().
 */
public class ReservedL {
    private ReservedL() {
    }

    public static ReservedL create() {
        return new ReservedL();
    }
}
