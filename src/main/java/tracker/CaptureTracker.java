package tracker;

/**
 * Remembers the path of the last screenshot the player captured, so the preview can show it first
 * once the media store reports the new file.
 */
public class CaptureTracker {
    private static final CaptureTracker INSTANCE = new CaptureTracker();
    private volatile String lastPath;

    public static CaptureTracker getInstance() {
        return INSTANCE;
    }

    public String getLastPath() {
        return lastPath;
    }

    public void setLastPath(String lastPath) {
        this.lastPath = lastPath;
    }
}
