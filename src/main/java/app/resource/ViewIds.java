/*
 * Static int view ids for the toolbar, its title, back and menu icons, and settings rows. The
 * fields are not final, so they are not compile-time constants and cannot be used as switch case
 * labels.
 */
package app.resource;

public abstract class ViewIds {
    public static int toolbar = 2131362990;
    public static int title = 2131362991;
    public static int back = 2131362992;
    public static int menuToolbar = 2131362993;
    public static int menuToolbarIcon1 = 2131362994;
    public static int menuToolbarIcon2 = 2131362995;
    public static int menuToolbarIcon3 = 2131362996;
    public static int menuToolbarIcon4 = 2131362997;
    public static int menuToolbarIcon5 = 2131362998;

    public static int mediaSizeItems = 2131363000;
    public static int settingsNormalDivider = 2131363001;

    public static int settingsStatusContainer = 2131363004;
    public static int settingsStatusBackground = 2131363005;
    public static int settingsStatusLiveColors = 2131363006;
    public static int settingsStatusAdvancedText = 2131363007;
    public static int settingsStatusAdvancedDivider = 2131363008;

}
