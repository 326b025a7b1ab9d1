package app.resources.res;

import com.prisario.gallery.R;

/** Layout ids, read at run time from the aapt-made R. */
public abstract class Layouts {
    public static int l4 = R.layout.l4;
    public static int s4 = R.layout.s4;
}
