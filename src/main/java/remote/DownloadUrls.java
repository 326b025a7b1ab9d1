package remote;

/**
 * Where the editor's downloadable resources (frames, fonts, groups) and their previews live.
 */
public final class DownloadUrls {
    /**
     * Base address of the resource server, joined with each resource's relative path: the
     * "resource.server" setting (a system property); empty, so nothing remote loads, without it.
     */
    public static String baseUrl = System.getProperty("resource.server", "");

    private DownloadUrls() {
    }
}
