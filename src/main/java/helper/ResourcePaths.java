package helper;

/**
 * Where the bundled collage templates and their thumbnails are read from: the app's assets.
 */
public final class ResourcePaths {
    public static String basePath = "file:///android_asset/";

    private ResourcePaths() {
    }
}
