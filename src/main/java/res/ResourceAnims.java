package res;

import com.prisario.gallery.R;

/** Animation ids, read at run time from the aapt-made R. */
public abstract class ResourceAnims {
    public static int bottom_bar_in = R.anim.bottom_bar_in;
    public static int bottom_bar_out = R.anim.bottom_bar_out;
}
