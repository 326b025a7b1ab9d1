/*
 * Holds an immutable width and height pair and passes it between components as a Parcelable.
 * CREATOR rebuilds instances through the Parcel constructor.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An aspect ratio, width:height.
 */
public class RatioEntity implements Parcelable {
    private final int width;
    private final int height;

    /**
     * No values are checked, so zero or negative sides are kept as given.
     */
    public RatioEntity(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Width is read before height, matching writeToParcel, so 16:9 parcels as 16 then 9 and
     * returns as 16:9; reading them the other way round would give 9:16.
     */
    protected RatioEntity(Parcel in) {
        width = in.readInt();
        height = in.readInt();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<RatioEntity> CREATOR = new Creator<RatioEntity>() {
        @Override
        public RatioEntity createFromParcel(Parcel in) {
            return new RatioEntity(in);
        }

        @Override
        public RatioEntity[] newArray(int size) {
            return new RatioEntity[size];
        }
    };
}
