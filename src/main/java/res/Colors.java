package res;

import com.prisario.gallery.R;

/** Colour ids, read at run time from the aapt-made R. */
public abstract class Colors {
    public static int preview_background = R.color.preview_background;
    public static int preview_background_dark = R.color.preview_background_dark;
}
