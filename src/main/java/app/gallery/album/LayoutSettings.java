/*
 * A lazily created, process-wide holder for the album layout type and grid span count. Both start
 * from values read once from SecurityPrefs when the instance is first built, and the setters
 * change only this in-memory copy.
 */
package app.gallery.album;

import app.security.SecurityPrefs;

public class LayoutSettings {
    private static LayoutSettings instance;
    private int layoutType = SecurityPrefs.getInstance().getLockState();
    private int spanCount = SecurityPrefs.getInstance().getRemoteLockState();

    private LayoutSettings() {
    }

    public static LayoutSettings getInstance() {
        if (instance == null) {
            instance = new LayoutSettings();
        }
        return instance;
    }

    public int getSpanCount() {
        return spanCount;
    }

    /**
     * Layout types are compared as 1, 2 and 3. Any other value makes the three equality checks
     * false and isNotLayoutThree true.
     */
    public boolean isLayoutThree() {
        return layoutType == 3;
    }

    public boolean isNotLayoutThree() {
        return layoutType != 3;
    }

    public boolean isLayoutTwo() {
        return layoutType == 2;
    }

    public boolean isLayoutOne() {
        return layoutType == 1;
    }

    public void setLayoutType(int type) {
        layoutType = type;
    }

    public void setSpanCount(int count) {
        spanCount = count;
    }
}
