/*
 * Mutable record for one app offered as a share target: its label, icon, component class and
 * package names, and how recently and how often it was used, all set and read through plain
 * accessors.
 */
package com.prisario.gallery.entity;

import android.graphics.drawable.Drawable;

public class ShareApp {
    /**
     * Fields are package-private, so other classes in this package can read and write them without
     * going through the setters.
     */
    String appName;
    Drawable icon;
    String className;
    String packageName;
    long lastUsedTime;
    int usageCount;

    public String getAppName() {
        return appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getClassName() {
        return className;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUsageCount(int usageCount) {
        this.usageCount = usageCount;
    }

    @Override
    public String toString() {
        // Only the package name and the two usage values are printed; name, icon and class are
        // left out, e.g. ShareApp{packageName='a.b', lastUsedTime=5, usageCount=2}.
        return "ShareApp{" +
                "packageName='" + packageName + '\'' +
                ", lastUsedTime=" + lastUsedTime +
                ", usageCount=" + usageCount +
                '}';
    }
}
