package app.bus;

import app.events.MainThreadBus;

/**
 * Another name for the app's event bus.
 */
public final class EventCenter {
    private EventCenter() {
    }

    public static MainThreadBus getInstance() {
        return MainThreadBus.getInstance();
    }
}
