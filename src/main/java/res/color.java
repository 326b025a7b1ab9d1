package res;

import com.prisario.gallery.R;

/** Colours of the editor's adapters, read as res.color.NAME. */
public final class color {
    public static int colorBackground = R.color.colorBackground;
    public static int colorNormal = R.color.colorNormal;
    public static int colorSelected = R.color.colorSelected;
}
