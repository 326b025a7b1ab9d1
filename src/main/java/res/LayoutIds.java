/*
 * Copies layout ids from the aapt-made R into public static fields that are not final, set once
 * when the class is initialized.
 */
package res;

import com.prisario.gallery.R;

/** Layout ids, read at run time from the aapt-made R. */
public abstract class LayoutIds {
    public static int activity_privacy = R.layout.activity_privacy;
    public static int activity_remove_ads = R.layout.activity_remove_ads;
    public static int activity_scan = R.layout.activity_scan;
    /**
     * albumItem and groupItem read the same R entries as the Layouts fields of those names.
     */
    public static int albumItem = R.layout.albumItem;
    public static int groupItem = R.layout.groupItem;
    public static int headerItem = R.layout.headerItem;
    public static int VIEW_CONTINUE_PLAY = R.layout.VIEW_CONTINUE_PLAY;
}
