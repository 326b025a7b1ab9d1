/*
 * Holds the data of one gift-wall entry, read through getters. Only installed, checked and the two
 * matched flags have setters. Identity rests on the package name alone, so equals and hashCode
 * agree, and two entries with the same package count as one in sets and as map keys, whatever
 * their other fields hold.
 */
package com.prisario.appwall;

import java.util.Objects;

/**
 * One app offered on the gift wall: its package, store url, title and art, the keys it is matched
 * by, the screen resolution class it suits and its installed/seen state.
 */
public class GiftEntity {
    private String packageName;
    private String url;
    private String title;
    private String iconUrl;
    private String posterUrl;
    private String primaryKey;
    private String secondaryKey;
    private int resolution;
    private boolean installed;
    private boolean excluded;
    private boolean checked;
    private boolean primaryMatched;
    private boolean secondaryMatched;
    private boolean iconPreloaded;
    private boolean posterPreloaded;
    private boolean posterDisabled;

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getSecondaryKey() {
        return secondaryKey;
    }

    public int getResolution() {
        return resolution;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setPrimaryMatched(boolean primaryMatched) {
        this.primaryMatched = primaryMatched;
    }

    public void setSecondaryMatched(boolean secondaryMatched) {
        this.secondaryMatched = secondaryMatched;
    }

    public boolean isIconPreloaded() {
        return iconPreloaded;
    }

    public boolean isPosterPreloaded() {
        return posterPreloaded;
    }

    public boolean isPosterDisabled() {
        return posterDisabled;
    }

    /** Two entries stand for the same gift when they offer the same package. */
    @Override
    public boolean equals(Object o) {
        // Comparing an entry with itself returns early, before the package names are looked at.
        if (this == o) {
            return true;
        }
        // A null argument or one that is not a GiftEntity fails instanceof and gives false.
        // Objects.equals makes two entries without a package name equal to each other.
        return o instanceof GiftEntity && Objects.equals(packageName, ((GiftEntity) o).packageName);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null package name, so the hash stays consistent with
        // equals in that case too.
        return Objects.hashCode(packageName);
    }
}
