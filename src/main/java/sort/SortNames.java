package sort;

import app.resources.Strings;

/**
 * Names of the default sort type (AppPreferences.getSortType(), 0..3) and sort order
 * (AppPreferences.getSortOrder(), 0..1) of an album's media.
 */
public final class SortNames {
    public static final int[] TYPE_NAMES = {Strings.sort_type_date_taken, Strings.sort_type_date_modified, Strings.sort_type_name, Strings.sort_type_size};

    /** The album media sort type each name stands for (AlbumStoryHelper.getAlbumImages). */
    public static final int[] TYPES = {3, 7, 1, 2};

    public static final int[] ORDER_NAMES = {Strings.sort_order_ascending, Strings.sort_order_descending};

    private SortNames() {
    }
}
