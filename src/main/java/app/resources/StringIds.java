/*
 * Copies string ids from the generated R into static fields that are not final. They are not
 * constants, so the compiler does not fold them into callers, and each can be reassigned on its
 * own.
 */
package app.resources;

import com.prisario.gallery.R;

/** String ids, read at run time from the aapt-made R. */
public abstract class StringIds {
    public static int album_order = R.string.album_order;
    public static int copy_to_album = R.string.copy_to_album;
    /**
     * Field names follow the resource names exactly, in either camelCase or snake_case, because
     * each initialiser names the R field, and the build fails if that resource is missing.
     */
    public static int currentLocation = R.string.currentLocation;
    public static int display_options = R.string.display_options;
    public static int groupTitle = R.string.groupTitle;
    public static int input_name = R.string.input_name;
    public static int menu_other = R.string.menu_other;
    public static int move_to_album = R.string.move_to_album;
    public static int moveToGroupTitle = R.string.moveToGroupTitle;
    public static int name_exists = R.string.name_exists;
    public static int no_items = R.string.no_items;
    public static int nothing_selected = R.string.nothing_selected;
    public static int preview = R.string.preview;
    public static int privacy_group_name = R.string.privacy_group_name;
    public static int privacy_password = R.string.privacy_password;
    public static int privacy_space_hint = R.string.privacy_space_hint;
    public static int privacyLockTitle = R.string.privacyLockTitle;
    public static int rootGroupName = R.string.rootGroupName;
    public static int security_settings = R.string.security_settings;
    public static int select = R.string.select;
    /**
     * Holds the same id as app.resources.R.string.selected_count, which is final there;
     * selectedCount on the next line is a separate resource.
     */
    public static int selected_count = R.string.selected_count;
    public static int selectedCount = R.string.selectedCount;
    public static int selectedDuration = R.string.selectedDuration;
    /**
     * Single and plural texts are two plain string resources, not one plurals resource, so code
     * that uses them must choose one by count.
     */
    public static int selectedGroupsPlural = R.string.selectedGroupsPlural;
    public static int selectedGroupsSingle = R.string.selectedGroupsSingle;
    public static int selectItemsTitle = R.string.selectItemsTitle;
    public static int set_as_wallpaper = R.string.set_as_wallpaper;
    public static int sort_by = R.string.sort_by;
    public static int tabAlbums = R.string.tabAlbums;
    public static int tabPhotos = R.string.tabPhotos;
    public static int videoSaved = R.string.videoSaved;
    public static int videoSavedTo = R.string.videoSavedTo;
    public static int videoSaveFailed = R.string.videoSaveFailed;
    public static int view_as = R.string.view_as;
}
