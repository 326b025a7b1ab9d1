/*
 * Keeps layout ids in reassignable static fields; dialog_confirm holds the same id as
 * LayoutIds.dialog_confirm, yet the two are separate fields.
 */
package app.resources;

import com.prisario.gallery.R;

/** Layout ids, read at run time from the aapt-made R. */
public abstract class ResourceLayouts {
    public static int dialog_confirm = R.layout.dialog_confirm;
    public static int dialog_crop_size = R.layout.dialog_crop_size;
    public static int dialog_custom_ratio = R.layout.dialog_custom_ratio;
    public static int dialog_rename_draft = R.layout.dialog_rename_draft;
    public static int layout_select_bottom = R.layout.layout_select_bottom;
    public static int layout_select_title = R.layout.layout_select_title;
    public static int layout_video_list = R.layout.layout_video_list;
}
