package app.gallery;

/**
 * Initial setting values kept in mutable static fields. Any assignment changes them for the whole
 * process.
 */
public abstract class Defaults {
    public static int sortMode = 1;
    public static int sortOrder = 2;
    public static boolean showHidden;
    public static int recycleBinDays = 30;
    public static int portraitColumns = 3;
    public static int landscapeColumns = 8;
    public static boolean autoPlayVideo;
    public static boolean keepScreenOn;
    public static boolean showFileName;
    public static boolean showDate = true;
    public static boolean loopVideo;
    public static boolean loopSlideshow;
    public static boolean privacyEnabled;
    public static boolean darkTheme;
    /**
     * Starts at 0, which differs from the 1, 2 and 3 held by the three fields below.
     */
    public static int displayMode;
    public static int displayModeDay = 1;
    public static int displayModeMonth = 2;
    public static int displayModeYear = 3;
    public static int albumSortType;
    public static int photoSortType;
    public static int albumSortOrder = 1;
    public static int photoSortOrder = 2;
}
