package event;

import app.events.MainThreadBus;

/**
 * Another name for the app's event bus.
 */
public final class EventBusHelper {
    private EventBusHelper() {
    }

    public static MainThreadBus getInstance() {
        return MainThreadBus.getInstance();
    }
}
