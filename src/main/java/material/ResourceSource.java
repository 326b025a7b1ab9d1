package material;

/**
 * Where one kind of editor material is listed: the data file bundled in the assets and, for
 * materials that can be downloaded, the server and CDN addresses of the data file and of its
 * version file.
 */
public class ResourceSource {
    private final String assetPath;
    private final String dataUrl;
    private final String cdnDataUrl;
    private final String versionPath;
    private final String versionUrl;
    private final String cdnVersionUrl;

    /**
     * A list that only comes with the app.
     */
    public ResourceSource(String assetPath) {
        this(assetPath, null, null, null, null, null);
    }

    public ResourceSource(String assetPath, String dataUrl, String cdnDataUrl, String versionPath, String versionUrl, String cdnVersionUrl) {
        this.assetPath = assetPath;
        this.dataUrl = dataUrl;
        this.cdnDataUrl = cdnDataUrl;
        this.versionPath = versionPath;
        this.versionUrl = versionUrl;
        this.cdnVersionUrl = cdnVersionUrl;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public String getCdnDataUrl() {
        return cdnDataUrl;
    }

    public String getVersionPath() {
        return versionPath;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public String getCdnVersionUrl() {
        return cdnVersionUrl;
    }

    /**
     * True when the list can be updated from the server.
     */
    public boolean isRemote() {
        return dataUrl != null;
    }
}
