package util;

/**
 * Work for the main thread (see MainHandler).
 */
public class MainThreadExecutor {

    public static MainHandler getInstance() {
        return MainHandler.getInstance();
    }
}
