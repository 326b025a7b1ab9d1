package util;

/**
 * Work for the main thread (see MainHandler).
 */
public class ThreadUtils {

    public static MainHandler getInstance() {
        return MainHandler.getInstance();
    }
}
