package helper;

/**
 * Viewer settings kept in mutable static fields, like app.gallery.Defaults: whether lists run
 * oldest first (new items then go at the end), and how many seconds without a touch pass before
 * the viewer goes full screen.
 */
public abstract class PreviewConfig {
    public static boolean ascendingOrder;
    public static int autoHideSeconds = 3;
}
