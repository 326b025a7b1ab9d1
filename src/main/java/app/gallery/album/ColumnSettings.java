/*
 * Holds the grid column count and the album layout type for the whole app in one lazily created
 * instance. The column count is read from and written to one of two preference keys, depending on
 * whether the device runs in tablet mode. It is clamped between 2 and a maximum that grows with
 * device memory on tablets. Setters persist the new value and post an event on MainThreadBus so
 * grids can lay out again, while reloadColumns re-reads the preference and bumps a counter that
 * readers can compare.
 */
package app.gallery.album;

import events.ColumnLayoutEvent;
import app.events.MainThreadBus;
import app.events.ToggleState;
import app.gallery.AppPreferences;
import app.gallery.Defaults;

public class ColumnSettings {
    private static ColumnSettings instance;
    private int columnCount;
    private int layoutType;
    /**
     * Counts only the reloadColumns calls; setColumnCount leaves it unchanged.
     */
    private int changeCount;

    private ColumnSettings() {
        if (isTabletMode()) {
            this.columnCount = clampColumns(AppPreferences.getInstance().getMonthImageColumn());
        } else {
            this.columnCount = clampColumns(AppPreferences.getInstance().getViewSize());
        }
        this.layoutType = AppPreferences.getInstance().getAlbumViewSize();
    }

    /**
     * Clamps n to the range from 2 to getMaxColumns(); on a phone, 8 becomes 6 and 1 becomes 2.
     */
    private int clampColumns(int n) {
        int max = this.getMaxColumns();
        if (n > max) {
            return max;
        }
        return Math.max(n, 2);
    }

    /**
     * The instance is created on the first call and reused; there is no synchronisation around the
     * null check.
     */
    public static ColumnSettings getInstance() {
        if (instance == null) {
            instance = new ColumnSettings();
        }
        return instance;
    }

    private boolean isTabletMode() {
        return Defaults.deviceMode == Defaults.tabletMode;
    }

    public int getLayoutType() {
        int layoutType = this.layoutType;
        // Stored values 0 and 1 both read as 3 columns. Any other value is returned unchanged,
        // including values above the column limits, since setLayoutType does not clamp.
        if (layoutType == 0 || layoutType == 1) {
            return 3;
       }
       return layoutType;
    }

    public int getChangeCount() {
        return changeCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int[] getColumnOptions() {
        if (!this.isTabletMode()) {
            return new int[]{2, 3, 4, 5, 6};
        }
        // The options match getMaxColumns: a tablet with 8 GB gets 2 to 7 plus 12.
        int memory = MemoryInfoHelper.getTotalMemoryGb();
        if (memory <= 3) {
            return new int[]{2, 3, 4, 5, 6};
        }
        if (memory <= 6) {
            return new int[]{2, 3, 4, 5, 6, 7};
        }
        return new int[]{2, 3, 4, 5, 6, 7, 12};
    }

    public int getEffectiveColumnCount() {
        // Caps the stored count at 7 on tablets: a tablet with 8 GB may store 12, but the grids
        // then use 7.
        return Math.min(this.columnCount, this.getMaxColumnsLimit());
    }

    public int getMaxColumns() {
        if (!this.isTabletMode()) {
            return 6;
        }
        int memory = MemoryInfoHelper.getTotalMemoryGb();
        if (memory <= 3) {
            return 6;
        }
        if (memory <= 6) {
            return 7;
        }
        return 12;
    }

    /**
     * Differs from getMaxColumns only on tablets with more than 6 GB, where it returns 7 instead
     * of 12.
     */
    public int getMaxColumnsLimit() {
        if (!this.isTabletMode()) {
            return 6;
        }
        return Math.min(this.getMaxColumns(), 7);
    }

    public int getRawLayoutType() {
        return layoutType;
    }

    public void reloadColumns() {
        if (this.isTabletMode()) {
            this.columnCount = this.clampColumns(AppPreferences.getInstance().getMonthImageColumn());
        } else {
            this.columnCount = this.clampColumns(AppPreferences.getInstance().getViewSize());
        }
        // Incremented before the event is posted, so a subscriber already sees the new count.
        ++this.changeCount;
        // Posts ToggleState(true), while setColumnCount posts the no-argument form, so the two
        // paths send different event states.
        MainThreadBus.getInstance().post(new ToggleState(true));
    }

    public void setLayoutType(int n) {
        this.layoutType = n;
        AppPreferences.getInstance().setAlbumViewSize(n);
        MainThreadBus.getInstance().post(new ColumnLayoutEvent());
    }

    public void setColumnCount(int n) {
        // The clamped value, not n, is what gets persisted.
        this.columnCount = this.clampColumns(n);
        if (this.isTabletMode()) {
            AppPreferences.getInstance().setMonthImageColumn(this.columnCount);
        } else {
            AppPreferences.getInstance().setViewSize(this.columnCount);
        }
        MainThreadBus.getInstance().post(new ToggleState());
    }

    /**
     * Columns of the picture grids.
     */
    public int getImageColumns() {
        return getEffectiveColumnCount();
    }

    /**
     * Columns of the album grids (the layout type is the album column count).
     */
    public int getAlbumColumns() {
        return getLayoutType();
    }

    /**
     * Gives the same result as getAlbumColumns.
     */
    public int getAlbumColumnCount() {
        return getLayoutType();
    }
}
