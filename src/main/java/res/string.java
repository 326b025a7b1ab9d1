package res;

import com.prisario.gallery.R;

/** Strings of the editor's adapters, read as res.string.NAME. */
public final class string {
    public static int network_error = R.string.network_error;
}
