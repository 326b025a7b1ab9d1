package app.events;

/**
 * Display settings or media changed; visible lists redraw.
 */
public class RefreshEvent {
    public static RefreshEvent create() {
        return new RefreshEvent();
    }
}
