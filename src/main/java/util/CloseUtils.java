/*
 * Closes an AutoCloseable, doing nothing for null and swallowing any exception close throws.
 */
package util;

/**
 * Closes without throwing.
 */
public class CloseUtils {

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
