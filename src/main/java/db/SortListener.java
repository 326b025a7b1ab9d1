package db;

/**
 * The sort chosen in the sort options dialog.
 */
public interface SortListener {
    void onSortByName();

    void onSortByCreateTime();

    void onSortByLastModified();

    void onSortBySize();
}
