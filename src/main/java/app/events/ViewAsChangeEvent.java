package app.events;

/**
 * Album lists switched between list (flag true) and grid (flag false).
 */
public class ViewAsChangeEvent {
    public final boolean flag;

    private ViewAsChangeEvent(boolean flag) {
        this.flag = flag;
    }

    public static ViewAsChangeEvent of(boolean flag) {
        return new ViewAsChangeEvent(flag);
    }

    public static ViewAsChangeEvent create(boolean flag) {
        return new ViewAsChangeEvent(flag);
    }
}
