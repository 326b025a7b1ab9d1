package bus;

import app.events.MainThreadBus;

/**
 * Another name for the app's event bus.
 */
public final class EventDispatcher {
    private EventDispatcher() {
    }

    public static MainThreadBus getDefault() {
        return MainThreadBus.getInstance();
    }
}
