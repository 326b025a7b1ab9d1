package res;

import com.prisario.gallery.R;

/** Menu ids, read at run time from the aapt-made R. */
public abstract class ResourceMenus {
    public static int c = R.menu.c;
    public static int menu_trash = R.menu.menu_trash;
}
