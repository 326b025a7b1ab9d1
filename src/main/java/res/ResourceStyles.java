package res;

import com.prisario.gallery.R;

/** Style ids, read at run time from the aapt-made R. */
public abstract class ResourceStyles {
    public static int popupDark = R.style.popupDark;
    public static int popupLight = R.style.popupLight;
}
