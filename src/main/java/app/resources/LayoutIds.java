/*
 * Copies layout ids from the generated R into static fields that are not final. They are not
 * compile-time constants, so callers read the field rather than a folded value, and any field can
 * be reassigned.
 */
package app.resources;

import com.prisario.gallery.R;

/** Layout ids, read at run time from the aapt-made R. */
public abstract class LayoutIds {
    public static int activityGroupOperation = R.layout.activityGroupOperation;
    public static int activityLock = R.layout.activityLock;
    public static int activityMemoryAdd = R.layout.activityMemoryAdd;
    public static int activityVideoCut = R.layout.activityVideoCut;
    public static int album_image_page = R.layout.album_image_page;
    public static int bottom_action_bar = R.layout.bottom_action_bar;
    /**
     * Same id as ResourceLayouts.dialog_confirm, but a separate field, so reassigning one leaves
     * the other unchanged.
     */
    public static int dialog_confirm = R.layout.dialog_confirm;
    public static int dialog_image_sort = R.layout.dialog_image_sort;
    public static int dialog_options = R.layout.dialog_options;
    public static int dialog_subtitle_list = R.layout.dialog_subtitle_list;
    public static int dialog_video_sort = R.layout.dialog_video_sort;
    public static int group_directory_page = R.layout.group_directory_page;
    public static int groupOperationHeader = R.layout.groupOperationHeader;
    public static int item_subtitle = R.layout.item_subtitle;
    public static int privacy_page = R.layout.privacy_page;
    public static int select_title_bar = R.layout.select_title_bar;
}
