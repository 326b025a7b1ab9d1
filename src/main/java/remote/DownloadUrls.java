package remote;

/**
 * Where the editor's downloadable resources (frames, fonts, groups) and their previews live.
 */
public final class DownloadUrls {
    /**
     * Base address of the resource server, joined with each resource's relative path. The build
     * names no server, so it is empty until one is configured, and nothing remote loads.
     */
    public static String baseUrl = "";

    private DownloadUrls() {
    }
}
