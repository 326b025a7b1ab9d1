package events;

import app.events.SdLogoChangeEvent;

/**
 * The SD card badge option changed.
 */
public class SdCardOptionEvent extends SdLogoChangeEvent {
    public static SdCardOptionEvent create() {
        return new SdCardOptionEvent();
    }
}
