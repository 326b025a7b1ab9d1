package app.resources;

import com.prisario.gallery.R;

/** String ids, read at run time from the aapt-made R. */
public abstract class ResourceStrings {
    public static int height_out_of_range = R.string.height_out_of_range;
    public static int size_range_format = R.string.size_range_format;
    public static int width_out_of_range = R.string.width_out_of_range;
}
