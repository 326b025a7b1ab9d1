/*
 * Keeps the gallery's settings as one shared object over the base preference store named app_sp,
 * with typed get and set pairs for each key and the default each read falls back to. getInstance
 * builds the object once and runs initDefaults before publishing it, so that method's one-time key
 * migrations and its copies of display settings into the static Defaults fields finish before any
 * caller reads. The setters for video duration, date grouping, SD card, screen-on and recycle-bin
 * days also write the matching Defaults fields. Lock data and the storage and private paths are
 * not kept under app_sp but passed through to SecurityPreference, where several of these methods
 * read and write one shared value.
 */
package app.gallery;

import app.gallery.album.MemoryInfoHelper;
import prefs.BasePreferences;
import sort.SortNames;

public class AppPreferences extends BasePreferences {

    /**
     * Volatile so the unlocked null check in getInstance only ever sees a fully built instance.
     */
    private static volatile AppPreferences instance;

    private AppPreferences() {
        // Renaming this store points every key below at an empty file, so all settings would read
        // as their defaults.
        super("app_sp");
    }

    public static AppPreferences getInstance() {
        // Double-checked locking: the outer check skips the lock once the object exists, and the
        // inner one stops two racing threads from both building it.
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    AppPreferences prefs = new AppPreferences();
                    // initDefaults runs on the local object before it is assigned, so no other
                    // thread can pick up the instance before the migrations and Defaults copies
                    // are done.
                    prefs.initDefaults();
                    instance = prefs;
                }
            }
        }
        return instance;
    }

    /**
     * Called only from getInstance, once per process. The install marker is set first because the
     * later month-column check reads it.
     */
    private void initDefaults() {
        // Sets the install marker only when it is absent: 571 if main_last_index is also absent,
        // 570 if it is present, so isOlderInstall later reports true only in the second case.
        if (!contains("key_install_version")) {
            if (!contains("main_last_index")) {
                putInt("key_install_version", 571);
            } else {
                putInt("key_install_version", 570);
            }
        }
        // One-time move away from key_image_auto_column: if the month date view is chosen, the
        // grid view size (default 4) becomes the month column count, then the old key is removed
        // so this never runs again.
        if (contains("key_image_auto_column")) {
            if (getDateViewType() == Defaults.DATE_VIEW_TYPE_MONTH) {
                setMonthImageColumn(getViewSize());
            }
            remove("key_image_auto_column");
        }

        // The key was written just above if it was missing, so the 571 fallback is not reached
        // here.
        int oldVersion = getInt("key_install_version", 571);
        // This method writes only 570 or 571, so the branch applies only when the key already held
        // a value below 570, no month column is saved and the month view is chosen; the column
        // count is then fixed at 5.
        if (oldVersion < 570 && !contains("key_month_image_column") && getDateViewType() == Defaults.DATE_VIEW_TYPE_MONTH) {
            setMonthImageColumn(5);
        }
        // Defaults mirrors the stored display settings that the settings screen reads.
        Defaults.showFileName = isShowFileName();
        Defaults.showVideoDuration = isShowVideoDuration();
        Defaults.groupByDate = isGroupByDate();
        Defaults.showSdCard = isShowSdCard();
        Defaults.keepScreenOn = isKeepScreenOn();
        // Writes the trash time back to itself, so a missing key is stored as its default 30 and
        // all five Defaults day fields receive that same number.
        setRecycleBinDays(getRecycleBinDays());
    }

    public void setTrashTime(int trashTime) {
        putInt("trash_time", trashTime);
    }

    public int getTrashTime() {
        // 30 when nothing is stored; getRecycleBinDays and setRecycleBinDays both work on this
        // key.
        return getInt("trash_time", 30);
    }

    public boolean isOlderInstall() {
        // True only for a stored marker below 571, such as the 570 initDefaults writes when
        // main_last_index already existed; isAutoPlayGif uses this as its default.
        return getInt("key_install_version", 571) < 571;
    }

    public boolean isMemoryPlay() {
        return getBoolean("key_memory_play", true);
    }

    public void setMemoryPlay(boolean memoryPlay) {
        putBoolean("key_memory_play", memoryPlay);
    }

    public int getViewSize() {
        // Default 4; getColumnSetting returns this value, and initDefaults copies it into the
        // month column during the old-key migration.
        return getInt("key_view_size", 4);
    }

    public void setViewSize(int viewSize) {
        putInt("key_view_size", viewSize);
    }

    public int getAlbumViewSize() {
        return getInt("key_album_view_size", 3);
    }

    public void setAlbumViewSize(int viewSize) {
        putInt("key_album_view_size", viewSize);
    }

    public boolean isViewAsList() {
        return getBoolean("key_is_view_as_list", false);
    }

    public void setViewAsList(boolean viewAsList) {
        putBoolean("key_is_view_as_list", viewAsList);
    }

    public int getStorageCount() {
        // Passes straight through to SecurityPreference.getAlbumListDivide; nothing for it is kept
        // under app_sp.
        return SecurityPreference.getInstance().getAlbumListDivide();
    }

    public String getPrivatePrimaryPath() {
        // Reads the same SecurityPreference value as getAnswer and getSecurityAnswer, so
        // setPrivatePrimaryPath and setSecurityAnswer overwrite each other.
        return SecurityPreference.getInstance().getAnswer();
    }

    public void setPrivatePrimaryPath(String path) {
        SecurityPreference.getInstance().setAnswer(path);
    }

    public String getPrivateSecondaryPath() {
        // Shares SecurityPreference's question value with getQuestion and getSecurityQuestion;
        // setSecurityQuestion writes that same slot.
        return SecurityPreference.getInstance().getQuestion();
    }

    public void setPrivateSecondaryPath(String path) {
        SecurityPreference.getInstance().setQuestion(path);
    }

    public boolean isStorageVisible() {
        // Backed by SecurityPreference's isUseEnglish flag, which setStorageVisible writes.
        return SecurityPreference.getInstance().isUseEnglish();
    }

    public void setStorageVisible(boolean visible) {
        SecurityPreference.getInstance().setUseEnglish(visible);
    }

    public boolean isStorageEnabled() {
        // Backed by SecurityPreference's isFirstSetSecurity flag, which setStorageEnabled writes.
        return SecurityPreference.getInstance().isFirstSetSecurity();
    }

    public void setStorageEnabled(boolean enabled) {
        SecurityPreference.getInstance().setFirstSetSecurity(enabled);
    }

    public boolean isStorageMounted() {
        // Read-only here; the value comes from SecurityPreference's isLockImmediately.
        return SecurityPreference.getInstance().isLockImmediately();
    }

    public String getStoragePrimaryPath() {
        // This is the same SecurityPreference value that getPattern returns, so setting this path
        // changes that result too.
        return SecurityPreference.getInstance().getSafeNumberPassword();
    }

    public void setStoragePrimaryPath(String path) {
        SecurityPreference.getInstance().setSafeNumberPassword(path);
    }

    public String getStorageSecondaryPath() {
        // This is the same SecurityPreference value that getPassword returns.
        return SecurityPreference.getInstance().getPassword();
    }

    public void setStorageSecondaryPath(String path) {
        SecurityPreference.getInstance().setPassword(path);
    }

    public int getStorageType() {
        // Read here and written by setStorageMode through SecurityPreference's close tip value.
        return SecurityPreference.getInstance().getCloseTip();
    }

    public void setStorageMode(int type) {
        SecurityPreference.getInstance().setCloseTip(type);
    }

    public void setPersonDetectionComplete(boolean complete) {
        putBoolean("key_person_detection_complete", complete);
    }

    public boolean isPersonDetectionComplete() {
        return getBoolean("key_person_detection_complete", false);
    }

    public void setCanParseAddressStory(boolean canParse) {
        putBoolean("key_can_parse_address_story", canParse);
    }

    public boolean isCanParseAddressStory() {
        return getBoolean("key_can_parse_address_story", false);
    }

    public boolean isAutoSlide() {
        return getBoolean("is_auto_slide", false);
    }

    public void setAutoSlide(boolean autoSlide) {
        putBoolean("is_auto_slide", autoSlide);
    }

    public int getSlideMode() {
        // Default 2; getSlideshowMode returns this same value.
        return getInt("key_slide_mode", 2);
    }

    public void setSlideMode(int slideMode) {
        putInt("key_slide_mode", slideMode);
    }

    public int getAutoSlideTime() {
        // auto_slide_time and slide_time are separate keys with defaults 8 and 3, so the two
        // timings are stored apart.
        return getInt("auto_slide_time", 8);
    }

    public void setAutoSlideTime(int auto) {
        putInt("auto_slide_time", auto);
    }

    public boolean isSlideExcludeGif() {
        // isSlideshowSkipSpecial returns this value.
        return getBoolean("key_slide_exclude_gif", false);
    }

    public void setSlideExcludeGif(boolean excludeGif) {
        putBoolean("key_slide_exclude_gif", excludeGif);
    }

    public boolean isSlideExcludeVideo() {
        // isSlideshowImagesOnly returns this value.
        return getBoolean("key_slide_exclude_video", false);
    }

    public void setSlideExcludeVideo(boolean excludeVideo) {
        putBoolean("key_slide_exclude_video", excludeVideo);
    }

    public int getSlideTime() {
        return getInt("slide_time", 3);
    }

    public void setSlideTime(int slideTime) {
        putInt("slide_time", slideTime);
    }

    public int getSlideAnimType() {
        return getInt("key_slide_anim_type", 0);
    }

    public void setSlideAnimType(int slideAnimType) {
        putInt("key_slide_anim_type", slideAnimType);
    }

    public boolean isAutoPlayGif() {
        // With nothing stored, the default follows isOlderInstall: a store marked 570 at first run
        // reads true, and one marked 571 reads false.
        return getBoolean("key_auto_play_gif", isOlderInstall());
    }

    public void setAutoPlayGif(boolean autoPlayGif) {
        putBoolean("key_auto_play_gif", autoPlayGif);
    }

    public boolean isAutoPlayVideo() {
        return getBoolean("key_auto_play_video", false);
    }

    public void setAutoPlayVideo(boolean autoPlayVideo) {
        putBoolean("key_auto_play_video", autoPlayVideo);
    }

    public boolean isShowPicAddr() {
        return getBoolean("is_show_pic_addr", false);
    }

    public void setShowPicAddr(boolean showPicAddr) {
        putBoolean("is_show_pic_addr", showPicAddr);
    }

    public boolean isHidePic() {
        return getBoolean("is_hide_pic", false);
    }

    public void setHidePic(boolean hidePic) {
        putBoolean("is_hide_pic", hidePic);
    }

    public boolean isHideVideo() {
        // isVideoEnabled returns the inverse of this, and both work on this one key.
        return getBoolean("is_hide_video", false);
    }

    public void setHideVideo(boolean hideVideo) {
        putBoolean("is_hide_video", hideVideo);
    }

    public void setShowLocationAlbum(boolean show) {
        putBoolean("key_is_show_location_album", show);
    }

    public boolean isShowLocationAlbum() {
        return getBoolean("key_is_show_location_album", false);
    }

    public void setPrivacyViewAs(int privacyViewAs) {
        putInt("key_privacy_view_as", privacyViewAs);
    }

    public int getPrivacyViewAs() {
        // The default comes from Defaults.DEFAULT_PRIVACY_VIEW_AS, so changing that constant
        // changes the result for anyone who never set a value.
        return getInt("key_privacy_view_as", Defaults.DEFAULT_PRIVACY_VIEW_AS);
    }

    public boolean isLivePhotoLongPress() {
        return getBoolean("key_live_photo_long_press", false);
    }

    public void setLivePhotoLongPress(boolean longPressPlay) {
        putBoolean("key_live_photo_long_press", longPressPlay);
    }

    public boolean isPicReverse() {
        return getBoolean("is_pic_reverse", false);
    }

    public void setPicReverse(boolean pic_reverse) {
        putBoolean("is_pic_reverse", pic_reverse);
    }

    public boolean isLockWhenLeaveFolder() {
        // No method in this class writes this key, so while the key is absent the result is true.
        return getBoolean("key_lock_when_leave_folder", true);
    }

    public void setVideoAlbumShowType(boolean showFolder) {
        putBoolean("key_video_album_show_type", showFolder);
    }

    public boolean isVideoAlbumShowType() {
        // True when nothing is stored.
        return getBoolean("key_video_album_show_type", true);
    }

    public boolean isPrivacyGridSortReverse() {
        // Default true; isPrivacySortDesc returns this same value.
        return getBoolean("key_privacy_grid_sort_reverse", true);
    }

    public void togglePrivacyGridSortReverse() {
        // Reads and then writes the flipped value, so with nothing stored the default true becomes
        // a saved false.
        putBoolean("key_privacy_grid_sort_reverse", !isPrivacyGridSortReverse());
    }

    public boolean isApplyToAllCheck() {
        return getBoolean("key_apply_to_all_check", true);
    }

    public void setApplyToAllCheck(boolean applyToAllCheck) {
        putBoolean("key_apply_to_all_check", applyToAllCheck);
    }

    public int getMonthImageColumn() {
        // The default is computed on every read while the key is absent: 6 when
        // MemoryInfoHelper.getTotalMemoryGb() returns 3 or less, else 7, so a result of 4 gives 7.
        // Once a value is set, the stored number wins.
        return getInt("key_month_image_column", MemoryInfoHelper.getTotalMemoryGb() <= 3 ? 6 : 7);
    }

    public void setMonthImageColumn(int monthImageColumn) {
        putInt("key_month_image_column", monthImageColumn);
    }

    public void setDateViewType(int dateViewType) {
        putInt("key_date_view_type", dateViewType);
    }

    public int getDateViewType() {
        // initDefaults compares this with Defaults.DATE_VIEW_TYPE_MONTH to decide both month
        // column migrations.
        return getInt("key_date_view_type", Defaults.DEFAULT_DATE_VIEW_TYPE);
    }

    public boolean isRequestAddressFinish() {
        return getBoolean("key_request_address_finish", false);
    }

    public void setRequestAddressFinish(boolean requestAddressFinish) {
        putBoolean("key_request_address_finish", requestAddressFinish);
    }

    public int getAlbumSortType() {
        // This is a different key from the album_sort_type read by getAlbumSortMode;
        // getGroupSortType and setGroupSortType use this one.
        return getInt("key_album_sort_type", 0);
    }

    public void setAlbumSortType(int albumSortType) {
        putInt("key_album_sort_type", albumSortType);
    }

    public boolean isAlbumSortDesc() {
        return getBoolean("is_album_sort_desc", true);
    }

    public void setAlbumSortDesc(boolean albumSortDesc) {
        putBoolean("is_album_sort_desc", albumSortDesc);
    }

    public int getAlbumImageSortType() {
        // Default 3, stored as a SortNames.TYPES value rather than an index; getSortType and
        // setSortType convert between the two forms.
        return getInt("key_album_image_sort_type", 3);
    }

    public void setAlbumImageSortType(int albumImageSortType) {
        putInt("key_album_image_sort_type", albumImageSortType);
    }

    public boolean isAlbumImageTimeline() {
        return getBoolean("key_is_album_image_timeline", true);
    }

    public void setAlbumImageTimeline(boolean albumImageTimeline) {
        putBoolean("key_is_album_image_timeline", albumImageTimeline);
    }

    public boolean isAlbumImageSortReverse() {
        // Default true; getSortOrder turns true into 1 and false into 0.
        return getBoolean("key_album_image_sort_reverse", true);
    }

    public void setAlbumImageSortReverse(boolean albumImageSortReverse) {
        putBoolean("key_album_image_sort_reverse", albumImageSortReverse);
    }

    public boolean isPrivacyFolderSortReverse() {
        return getBoolean("key_privacy_folder_sort_reverse", false);
    }

    public void togglePrivacyFolderSortReverse() {
        // Works like the grid toggle, but the default here is false, so a first call saves true.
        putBoolean("key_privacy_folder_sort_reverse", !isPrivacyFolderSortReverse());
    }

    public void setMainAlbumSortReverse(boolean albumImageSortReverse) {
        putBoolean("key_main_album_sort_reverse", albumImageSortReverse);
    }

    public boolean isMainAlbumSortReverse() {
        return getBoolean("key_main_album_sort_reverse", false);
    }

    public int getPrivateSortType() {
        // The three private sort keys are independent, with defaults 2, 3 and 2;
        // getPrivacySortType reads the grid one.
        return getInt("private_sort_type", 2);
    }

    public void setPrivateSortType(int privateSortType) {
        putInt("private_sort_type", privateSortType);
    }

    public int getPrivateFolderSortType() {
        return getInt("private_folder_sort_type", 3);
    }

    public void setPrivateFolderSortType(int privateFolderSortType) {
        putInt("private_folder_sort_type", privateFolderSortType);
    }

    public int getPrivateGridSortType() {
        return getInt("private_grid_sort_type", 2);
    }

    public void setPrivateGridSortType(int privateGridSortType) {
        putInt("private_grid_sort_type", privateGridSortType);
    }

    public int getAddressSortType() {
        return getInt("key_address_sort_type", 1);
    }

    public void setAddressSortType(int addressSortType) {
        putInt("key_address_sort_type", addressSortType);
    }

    public boolean isEnableFingerprint() {
        return getBoolean("key_enable_fingerprint", false);
    }

    public void setEnableFingerprint(boolean enableFingerprint) {
        putBoolean("key_enable_fingerprint", enableFingerprint);
    }

    public boolean isMiuiShortcutPermission() {
        return getBoolean("key_miui_shortcut_permission", false);
    }

    public void setMiuiShortcutPermission(boolean miuiShortcutPermission) {
        putBoolean("key_miui_shortcut_permission", miuiShortcutPermission);
    }

    public int getMainLastIndex() {
        // Whether this key exists at first run decides whether initDefaults marks the store 570 or
        // 571.
        return getInt("main_last_index", 0);
    }

    public void setMainLastIndex(int lastIndex) {
        putInt("main_last_index", lastIndex);
    }

    public boolean isShowSdLogo() {
        return getBoolean("key_is_show_sd_logo", true);
    }

    public void setShowSdLogo(boolean showSdLogo) {
        putBoolean("key_is_show_sd_logo", showSdLogo);
    }

    public boolean isHidePrivacyTab() {
        return getBoolean("is_hide_privacy_tab", false);
    }

    public void setHidePrivacyTab(boolean hidePrivacyTab) {
        putBoolean("is_hide_privacy_tab", hidePrivacyTab);
    }

    public boolean isReplaceCollagePathVersion() {
        return getBoolean("key_replace_collage_path_version", false);
    }

    public void setReplaceCollagePathVersion(boolean replaceCollagePathVersion) {
        putBoolean("key_replace_collage_path_version", replaceCollagePathVersion);
    }

    public int getMoveCopyDefaultSelect() {
        return getInt("key_move_copy_default_select", 1);
    }

    public void setMoveCopyDefaultSelect(int moveCopyDefaultSelect) {
        putInt("key_move_copy_default_select", moveCopyDefaultSelect);
    }

    public boolean isPreviewMaxBrightness() {
        return getBoolean("key_preview_max_brightness", false);
    }

    public void setPreviewMaxBrightness(boolean previewMaxBrightness) {
        putBoolean("key_preview_max_brightness", previewMaxBrightness);
    }

    public String getSearchHistory() {
        // An empty string when nothing is stored; the whole history is kept as one string, and
        // callers decide its format.
        return getString("key_search_history", "");
    }

    public void setSearchHistory(String searchHistory) {
        putString("key_search_history", searchHistory);
    }

    public void setPrivacyLockTime(long privacyLockTime) {
        putLong("key_privacy_lock_time", privacyLockTime);
    }

    public long getPrivacyLockTime() {
        return getLong("key_privacy_lock_time", 0L);
    }

    public int getAlbumSortMode() {
        // Reads album_sort_type, not key_album_sort_type, so it never shares a value with
        // getAlbumSortType; getAlbumsSortType returns this one.
        return getInt("album_sort_type", 1);
    }

    public void setAlbumSortMode(int type) {
        putInt("album_sort_type", type);
    }

    public int getAppSkin() {
        // -1 when nothing is stored, and that value never matches the color isDefaultDarkSkin
        // checks for.
        return getInt("key_app_skin", -1);
    }

    public void setAppSkin(int color) {
        putInt("key_app_skin", color);
    }

    public boolean isDefaultDarkSkin() {
        // Compares the stored skin with one fixed color value and is true only when all 32 bits
        // match.
        return getAppSkin() == 0xFF131416;
    }

    public int getThemeMode() {
        // -1 means no mode was saved. The mode is then worked out on each call and never stored: 2
        // when isDefaultDarkSkin, else 1, so with no skin stored (-1) the result is 1.
        int mode = getInt("theme_mode", -1);
        if (mode == -1) {
            mode = isDefaultDarkSkin() ? 2 : 1;
        }
        return mode;
    }

    public void setThemeMode(int appSkin) {
        // Stores the mode that getThemeMode reads back; once a mode is saved, the value worked out
        // from the skin is no longer used.
        putInt("theme_mode", appSkin);
    }

    public boolean isDisplayFileName() {
        return getBoolean("key_display_file_name", false);
    }

    public void setDisplayFileName(boolean displayFileName) {
        putBoolean("key_display_file_name", displayFileName);
    }

    // The lock secrets are kept in SecurityPreference's file.

    public String getPassword() {
        return SecurityPreference.getInstance().getPassword();
    }

    public String getPattern() {
        // Returns SecurityPreference.getSafeNumberPassword, the value also behind
        // getStoragePrimaryPath, and not a separate pattern field.
        return SecurityPreference.getInstance().getSafeNumberPassword();
    }

    public String getQuestion() {
        return SecurityPreference.getInstance().getQuestion();
    }

    public String getAnswer() {
        return SecurityPreference.getInstance().getAnswer();
    }

    public String getSecurityQuestion() {
        // Returns exactly what getQuestion returns; likewise getSecurityAnswer matches getAnswer.
        return SecurityPreference.getInstance().getQuestion();
    }

    public String getSecurityAnswer() {
        return SecurityPreference.getInstance().getAnswer();
    }

    /**
     * The default sort of an album's media (of an album without its own), as an index of
     * SortNames.TYPE_NAMES (0 date taken); a type those names lack reads as 0.
     */
    public int getSortType() {
        // A linear search for the position of the stored type in SortNames.TYPES;
        // getAlbumImageSortType is read again on each pass.
        for (int i = 0; i < SortNames.TYPES.length; i++) {
            if (SortNames.TYPES[i] == getAlbumImageSortType()) {
                return i;
            }
        }
        return 0;
    }

    public void setSortType(int sortType) {
        // sortType must be a valid index into SortNames.TYPES; any value outside 0 to TYPES.length
        // minus 1 throws ArrayIndexOutOfBoundsException.
        setAlbumImageSortType(SortNames.TYPES[sortType]);
    }

    /**
     * The default order of an album's media, an index of SortNames.ORDER_NAMES (1 descending).
     */
    public int getSortOrder() {
        return isAlbumImageSortReverse() ? 1 : 0;
    }

    public void setSortOrder(int sortOrder) {
        // Any value other than 1 saves false, so an out-of-range order reads back as 0.
        setAlbumImageSortReverse(sortOrder == 1);
    }

    public int getAlbumsSortType() {
        return getAlbumSortMode();
    }

    public void setGroupSortType(int groupSortType) {
        setAlbumSortType(groupSortType);
    }

    public int getGroupSortType() {
        return getAlbumSortType();
    }

    public int getImageSortType() {
        return getAlbumImageSortType();
    }

    public int getPrivacySortType() {
        return getPrivateGridSortType();
    }

    public boolean isPrivacySortDesc() {
        return isPrivacyGridSortReverse();
    }

    public boolean isShowFileName() {
        // Uses key_display_file_name, the same key as isDisplayFileName; Defaults.showFileName
        // takes this value only in initDefaults.
        return isDisplayFileName();
    }

    public void setShowFileName(boolean showFileName) {
        setDisplayFileName(showFileName);
    }

    public boolean isShowLocation() {
        return isShowPicAddr();
    }

    public boolean isMaxBrightness() {
        return isPreviewMaxBrightness();
    }

    public boolean isAutoFullScreen() {
        return getBoolean("key_auto_full_screen", false);
    }

    public void setAutoFullScreen(boolean autoFullScreen) {
        putBoolean("key_auto_full_screen", autoFullScreen);
    }

    /**
     * The slideshow leaves videos out.
     */
    public boolean isSlideshowImagesOnly() {
        return isSlideExcludeVideo();
    }

    /**
     * The slideshow leaves GIFs out.
     */
    public boolean isSlideshowSkipSpecial() {
        return isSlideExcludeGif();
    }

    public int getSlideshowMode() {
        return getSlideMode();
    }

    public boolean isSystemDateFormat() {
        return getBoolean("key_system_date_format", true);
    }

    public void setSystemDateFormat(boolean systemDateFormat) {
        putBoolean("key_system_date_format", systemDateFormat);
    }

    public boolean isScanEnabled() {
        return getBoolean("key_scan_enabled", false);
    }

    public void setScanEnabled(boolean scanEnabled) {
        putBoolean("key_scan_enabled", scanEnabled);
    }

    public boolean isStatusBarShown() {
        return getBoolean("key_status_bar_shown", true);
    }

    public void setStatusBarShown(boolean shown) {
        putBoolean("key_status_bar_shown", shown);
    }

    public boolean isVideoEnabled() {
        // True unless is_hide_video is set, so setVideoEnabled(false) stores hide video as true.
        return !isHideVideo();
    }

    public void setVideoEnabled(boolean enabled) {
        setHideVideo(!enabled);
    }

    public boolean isAnimationEnabled() {
        return getBoolean("key_animation_enabled", true);
    }

    public void setAnimationEnabled(boolean enabled) {
        putBoolean("key_animation_enabled", enabled);
    }

    public boolean isSizeFilterEnabled() {
        return getBoolean("key_size_filter_enabled", false);
    }

    public void setSizeFilterEnabled(boolean enabled) {
        putBoolean("key_size_filter_enabled", enabled);
    }

    public boolean isGestureEnabled() {
        return getBoolean("key_gesture_enabled", true);
    }

    public void setGestureEnabled(boolean enabled) {
        putBoolean("key_gesture_enabled", enabled);
    }

    public boolean isEdgeSwipeEnabled() {
        return getBoolean("key_edge_swipe_enabled", true);
    }

    public void setEdgeSwipeEnabled(boolean enabled) {
        putBoolean("key_edge_swipe_enabled", enabled);
    }

    /**
     * Days deleted media stay in the recycle bin (the trash time), also kept in Defaults.
     */
    public void setRecycleBinDays(int days) {
        // The stored trash_time and the Defaults copies change together; getTrashTime and
        // getRecycleBinDays read only the stored value.
        setTrashTime(days);
        Defaults.recycleBinDays = days;
        Defaults.recycleKeepDays = days;
        Defaults.trashKeepDays = days;
        Defaults.keepDays = days;
        Defaults.durationSetting = days;
    }

    public int getRecycleBinDays() {
        return getTrashTime();
    }

    public boolean isShowVideoDuration() {
        return getBoolean("key_show_video_duration", true);
    }

    public void setShowVideoDuration(boolean show) {
        putBoolean("key_show_video_duration", show);
        // This setter and the date-grouping, SD card and keep-screen-on setters each write their
        // key and the matching Defaults field together, the same fields initDefaults fills at
        // start.
        Defaults.showVideoDuration = show;
    }

    public boolean isGroupByDate() {
        return getBoolean("key_group_by_date", true);
    }

    public void setGroupByDate(boolean groupByDate) {
        putBoolean("key_group_by_date", groupByDate);
        Defaults.groupByDate = groupByDate;
    }

    public boolean isShowSdCard() {
        return getBoolean("key_show_sd_card", true);
    }

    public void setShowSdCard(boolean show) {
        putBoolean("key_show_sd_card", show);
        Defaults.showSdCard = show;
    }

    public boolean isKeepScreenOn() {
        return getBoolean("key_keep_screen_on", false);
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        putBoolean("key_keep_screen_on", keepScreenOn);
        Defaults.keepScreenOn = keepScreenOn;
    }

    public void setSecurityQuestion(String question) {
        // Writes the same slot as setPrivateSecondaryPath, so either call replaces the other's
        // value.
        SecurityPreference.getInstance().setQuestion(question);
    }

    public void setSecurityAnswer(String answer) {
        // Writes the same slot as setPrivatePrimaryPath, so either call replaces the other's
        // value.
        SecurityPreference.getInstance().setAnswer(answer);
    }

    /**
     * The lock kind: 1 password, 2 PIN, 3 pattern (SecurityPreference's lock style).
     */
    public int getLockType() {
        return SecurityPreference.getInstance().getLockStyle();
    }

    /**
     * True until the security question menu has been shown once.
     */
    public boolean isSecurityMenuFirstShow() {
        return getBoolean("key_security_menu_first_show", true);
    }

    public void setSecurityMenuFirstShow(boolean firstShow) {
        putBoolean("key_security_menu_first_show", firstShow);
    }

    /**
     * The grid column setting of the picture lists.
     */
    public int getColumnSetting() {
        return getViewSize();
    }
}
