package res;

import com.prisario.gallery.R;

/** Drawables of the editor's adapters, read as res.drawable.NAME. */
public final class drawable {
    public static int empty_selection = R.drawable.empty_selection;
    public static int album_placeholder = R.drawable.album_placeholder;
    public static int album_icon = R.drawable.album_icon;
}
