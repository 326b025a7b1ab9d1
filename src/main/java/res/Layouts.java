/*
 * Maps the layout names this code uses to the layout ids aapt put in com.prisario.gallery.R,
 * copying each one into a public static field when the class is initialized. The fields are not
 * final, so a read returns the field's current value rather than a constant fixed at compile time.
 */
package res;

import com.prisario.gallery.R;

/** Layout ids, read at run time from the aapt-made R. */
public abstract class Layouts {
    /**
     * Each initializer runs once, in declaration order, on first use of the class.
     */
    public static int activity_compress = R.layout.activity_compress;
    public static int album_select_menu = R.layout.album_select_menu;
    public static int albumCard = R.layout.albumCard;
    public static int albumEditItem = R.layout.albumEditItem;
    public static int albumHeader = R.layout.albumHeader;
    /**
     * Reads the same R entry as LayoutIds.albumItem, so both hold an equal id unless one is
     * reassigned.
     */
    public static int albumItem = R.layout.albumItem;
    public static int collageSelectItem = R.layout.collageSelectItem;
    public static int coverTitleItem = R.layout.coverTitleItem;
    public static int dialog_action = R.layout.dialog_action;
    /**
     * The field name drops the 2 of the resource name dialog_duration2, so code reading this field
     * gets that layout.
     */
    public static int dialog_duration = R.layout.dialog_duration2;
    public static int dialog_group_picker = R.layout.dialog_group_picker;
    public static int dialog_message = R.layout.dialog_message;
    public static int dialog_option = R.layout.dialog_option;
    public static int dialog_permission = R.layout.dialog_permission;
    public static int dialog_verify_email = R.layout.dialog_verify_email;
    public static int gallery_activity_detail = R.layout.gallery_activity_detail;
    public static int gallery_activity_select_collage = R.layout.gallery_activity_select_collage;
    public static int gallery_bar_editor_mode_layout_2 = R.layout.gallery_bar_editor_mode_layout_2;
    public static int groupEditItem = R.layout.groupEditItem;
    /**
     * Same R entry as LayoutIds.groupItem.
     */
    public static int groupItem = R.layout.groupItem;
    public static int imageGroupHeader = R.layout.imageGroupHeader;
    public static int item_group_picker = R.layout.item_group_picker;
    public static int item_group_picker_header = R.layout.item_group_picker_header;
    public static int layout_preview = R.layout.layout_preview;
    public static int previewItem = R.layout.previewItem;
    public static int refresh_recycler_layout = R.layout.refresh_recycler_layout;
    public static int select_title_bar = R.layout.select_title_bar;
    public static int specialAlbumItem = R.layout.specialAlbumItem;
    public static int specialAlbumMeasure = R.layout.specialAlbumMeasure;
    public static int trashEditItem = R.layout.trashEditItem;
    public static int trashImageItem = R.layout.trashImageItem;
    public static int trashItem = R.layout.trashItem;
}
