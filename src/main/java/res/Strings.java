/*
 * Copies more string ids into non-final static fields filled from R at class initialization.
 * Several field names differ from the resource they point to, so search by the R name on the right
 * when renaming or removing a string resource.
 */
package res;

import com.prisario.gallery.R;

/** String ids, read at run time from the aapt-made R. */
public abstract class Strings {
    public static int cleanAlbum = R.string.cleanAlbum;
    public static int collage_all = R.string.collage_all;
    public static int compress_hint_size = R.string.compress_hint_size;
    public static int custom_layout = R.string.custom_layout;
    public static int daysLeftMany = R.string.daysLeftMany;
    public static int daysLeftOne = R.string.daysLeftOne;
    public static int detail_resolution_format = R.string.detail_resolution_format;
    public static int detail_selected_count = R.string.detail_selected_count;
    public static int details = R.string.details;
    public static int empty = R.string.empty;
    public static int fileNotExist = R.string.fileNotExist;
    public static int folder = R.string.folder;
    public static int imageUnavailable = R.string.imageUnavailable;
    /**
     * menu_columns reads R.string.display_settings, and the three below named menu_settings,
     * menu_sort_by and menu_view_as read settings, sort_by and view_mode.
     */
    public static int menu_columns = R.string.display_settings;
    public static int menu_preview_all = R.string.menu_preview_all;
    public static int menu_select = R.string.menu_select;
    public static int menu_settings = R.string.settings;
    public static int menu_sort_by = R.string.sort_by;
    public static int menu_view_as = R.string.view_mode;
    public static int no_file_or_no_permission = R.string.no_file_or_no_permission;
    public static int no_items_tip = R.string.no_items_tip;
    public static int privacyAlbum = R.string.privacyAlbum;
    public static int select_image_count = R.string.select_image_count;
    public static int select_image_more_data = R.string.select_image_more_data;
    public static int select_none = R.string.select_none;
    public static int select_none_tip = R.string.select_none_tip;
    public static int selected_count_format = R.string.selected_count_format;
    public static int specialAlbum15 = R.string.specialAlbum15;
    public static int specialAlbum99 = R.string.specialAlbum99;
    public static int storage_space_size = R.string.storage_space_size;
    public static int svg_img_tip = R.string.svg_img_tip;
    public static int text_has_select = R.string.text_has_select;
    /**
     * ImageGroups.flatten formats this with each group's 1-based number to title the result
     * headers; with three groups, the last header is named from getString(text_no_name_fs, 3).
     */
    public static int text_no_name_fs = R.string.text_no_name_fs;
}
