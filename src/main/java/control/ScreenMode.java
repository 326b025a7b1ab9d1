package control;

/**
 * How the viewer shows the system bars. In immersive mode the navigation bar stays hidden and
 * only the status bar follows the viewer's bars.
 */
public abstract class ScreenMode {
    public static boolean immersive;
}
