/*
 * Holds a font's download path and sample-picture path and passes them between components as a
 * Parcelable. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A downloadable font: where it is fetched from and its sample picture.
 */
public class FontEntity implements Parcelable {
    private String downloadPath;
    private String thumbPath;

    /**
     * The fields are read in the order writeToParcel writes them; changing one order without the
     * other would swap the two paths.
     */
    protected FontEntity(Parcel in) {
        downloadPath = in.readString();
        thumbPath = in.readString();
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadPath);
        dest.writeString(thumbPath);
    }

    public static final Creator<FontEntity> CREATOR = new Creator<FontEntity>() {
        @Override
        public FontEntity createFromParcel(Parcel in) {
            return new FontEntity(in);
        }

        @Override
        public FontEntity[] newArray(int size) {
            return new FontEntity[size];
        }
    };
}
