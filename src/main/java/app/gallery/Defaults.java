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

    // Media classes for album queries: all media, photos only, videos only
    public static int defaultAlbumClass = 0;
    public static int photoAlbumClass = 1;
    public static int albumMediaType = 0;
    public static int albumImageType = 0;
    public static int albumFilter = 0;
    public static int albumQueryOption = 1;
    public static int previewImageOption = 0;
    public static int previewAlbumClass = 0;
    public static int similarScanQuery = 1;
    public static int scanQueryModeOne = 1;
    public static int scanQueryDefault = 0;
    public static int defaultGroupType = 0;
    public static int defaultDataType = 0;
    public static int pageConfig = 0;
    public static int groupListMode = 0;
    public static int groupListOption = 0;

    // Date sections of the timeline (day or month) and its layout (grid or list)
    public static final int DATE_VIEW_TYPE_DAY = 1;
    public static final int DATE_VIEW_TYPE_MONTH = 2;
    public static final int DEFAULT_DATE_VIEW_TYPE = DATE_VIEW_TYPE_DAY;
    public static int dateViewTypeGrid = DATE_VIEW_TYPE_DAY;
    public static int dateViewTypeList = DATE_VIEW_TYPE_MONTH;
    public static int dateViewType = DEFAULT_DATE_VIEW_TYPE;

    // How the private space is shown: as albums (page) or as one list
    public static int privacyViewAsPage = 0;
    public static int privacyViewAsList = 1;
    public static final int DEFAULT_PRIVACY_VIEW_AS = 0;
    public static int privacyViewOff = 0;
    public static int privacyViewOn = 1;
    public static int viewModeDefault = 0;
    public static int viewModeAlternate = 1;

    // Days deleted media stay in the recycle bin; 0 deletes at once
    public static int recycleKeepDays = 30;
    public static int trashKeepDays = 30;
    public static int keepDays = 30;
    public static int durationSetting = 30;

    // Device kind, for column limits
    public static int phoneMode = 0;
    public static int tabletMode = 1;
    public static int deviceMode = phoneMode;

    // Lists start at the newest media, at the top
    public static boolean reverseImageOrder;
    public static boolean reverseOrder;
    public static boolean descendingOrder;
    public static boolean bottomAligned;
    public static boolean startAtEnd;
    public static boolean scrollToEnd;
    public static boolean scrollToBottom;
    public static boolean scrollToLast;
    public static boolean sortAscending;

    public static boolean privacyUnlocked;
    public static boolean loadThumbnails = true;
    public static boolean refreshSupported = true;
    public static boolean pullRefreshEnabled = true;
    public static boolean dataLoaded = true;
    public static boolean permissionGranted;
    public static boolean showSecurityTip = true;
    public static boolean reducedMode;
    public static boolean threeColumnHeader;
    public static boolean includeHiddenMedia;
    public static boolean showEmptyView = true;
    public static boolean showVideoDuration = true;
    public static boolean groupByDate = true;
    public static boolean showSdCard = true;
    public static boolean groupLoaded;
    public static boolean settingK;
    /**
     * Set once the first media scan has finished; search waits for it.
     */
    public static boolean scanFinished;
    // Marks drawn on album tiles (removable storage, hidden folder, lock)
    public static boolean showStorageIcon = true;
    public static boolean showStorageBadge = true;
    public static boolean showHiddenMark = true;
    public static boolean sdCardMarkEnabled = true;
    public static boolean lockIconEnabled = true;
    public static boolean badgeEnabled = true;
    public static boolean hiddenBadgeEnabled = true;

    // Size filter of the gallery, in KB
    public static int minFilterSize = 10;
    public static int maxFilterSize = 102400;
}
