package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One level of the album browser: the group being shown (null for the top level) and the scroll
 * place to come back to when the user returns to this level.
 */
public class GroupDirectory implements Parcelable {
    private final GroupEntity group;
    private int position = -1;
    private int offset;

    public GroupDirectory(GroupEntity group) {
        this.group = group;
    }

    /**
     * The group shown at this level; null at the top level.
     */
    public GroupEntity getGroup() {
        return group;
    }

    /**
     * The group shown at this level; a blank top-level entry (group id 0) at the top level.
     */
    public GroupEntity getGroupEntity() {
        return group != null ? group : new GroupEntity();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean hasPosition() {
        return position >= 0;
    }

    public void clearPosition() {
        position = -1;
        offset = 0;
    }

    public void reset() {
        clearPosition();
    }

    public int getSavedPosition() {
        return position;
    }

    public void setSavedPosition(int position) {
        this.position = position;
    }

    public int getSavedOffset() {
        return offset;
    }

    public void setSavedOffset(int offset) {
        this.offset = offset;
    }

    public boolean hasPendingScroll() {
        return hasPosition();
    }

    public void clearPendingScroll() {
        clearPosition();
    }

    public boolean hasScrollState() {
        return hasPosition();
    }

    public void clearScrollState() {
        clearPosition();
    }

    protected GroupDirectory(Parcel in) {
        group = in.readParcelable(GroupEntity.class.getClassLoader());
        position = in.readInt();
        offset = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(group, flags);
        dest.writeInt(position);
        dest.writeInt(offset);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupDirectory> CREATOR = new Creator<GroupDirectory>() {
        @Override
        public GroupDirectory createFromParcel(Parcel in) {
            return new GroupDirectory(in);
        }

        @Override
        public GroupDirectory[] newArray(int size) {
            return new GroupDirectory[size];
        }
    };
}
