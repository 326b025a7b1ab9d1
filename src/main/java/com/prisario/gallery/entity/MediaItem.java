/*
 * Plain data holder for one media entry: a type code, size, path, added and modified times,
 * display name and duration, each stored and returned by its accessor as given, with no checks or
 * conversion.
 */
package com.prisario.gallery.entity;

public class MediaItem {

    private int mediaType;
    private long size;
    private String path;
    private long dateAdded;
    private long dateModified;
    private String displayName;
    /**
     * Starts at -1, so getDuration returns -1 for any item whose duration was never set, while the
     * other numeric fields start at 0.
     */
    private long duration = -1;

    public int getMediaType() {
        return mediaType;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public long getDateModified() {
        return dateModified;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
