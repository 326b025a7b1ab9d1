package app.events;

/**
 * The SD card badge option changed; SdLogoChangeEvent is one.
 */
public class ReservedL {
    protected ReservedL() {
    }

    public static ReservedL create() {
        return new ReservedL();
    }
}
