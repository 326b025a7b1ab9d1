/*
 * Mirrors view ids into a lower-case class named id, so adapter code writes res.id.NAME. Each
 * field is copied from R at class initialization and is not a compile-time constant, so none can
 * serve as a switch case label.
 */
package res;

import com.prisario.gallery.R;

/** View ids of the editor's adapters, read as res.id.NAME. */
public final class id {
    public static int cover = R.id.cover;
    public static int icon = R.id.icon;
    public static int image = R.id.image;
    public static int layout_selected = R.id.layout_selected;
    public static int line = R.id.line;
    public static int lock = R.id.lock;
    public static int name = R.id.name;
    public static int option_icon = R.id.option_icon;
    public static int page = R.id.page;
    public static int progress = R.id.progress;
    public static int selected = R.id.selected;
    public static int thumb = R.id.thumb;
    public static int title = R.id.title;
    public static int value = R.id.value;
}
