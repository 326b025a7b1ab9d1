package config;

/**
 * The "set as" choices of the wallpaper dialog.
 */
public interface WallpaperCallback {
    /**
     * Hand the image to another app (contact photo, another wallpaper app...).
     */
    void onAttach();

    void onBoth();

    void onLockScreen();

    void onHomeScreen();
}
