package server;

import util.FileUtils;

/**
 * Base address of the app's download server; test adds the "test/" folder.
 */
public final class ServerPaths {
    private ServerPaths() {
    }

    public static String getBaseUrl(boolean test) {
        return test ? FileUtils.getBaseUrl().concat("test/") : FileUtils.getBaseUrl();
    }
}
