package app.events;

/**
 * The SD card badge option changed; album tiles redraw.
 */
public class SdLogoChangeEvent extends ReservedL {
}
