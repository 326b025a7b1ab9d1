package app.resources;

import com.prisario.gallery.R;

/** Colour ids, read at run time from the aapt-made R. */
public abstract class Colors {
    public static int icon_normal = R.color.icon_normal;
    public static int text_normal = R.color.text_normal;
    public static int theme_accent = R.color.theme_accent;
}
