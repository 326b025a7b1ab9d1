package util;

/**
 * Work for the main thread (see MainHandler).
 */
public class MainThreadPoster {

    public static MainHandler getInstance() {
        return MainHandler.getInstance();
    }
}
