/*
 * Carries a draft's name as its only data and is Parcelable, writing the name into the parcel and
 * reading it back as a single string.
 */
package com.prisario.photoeditor.model.draft;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved, unfinished edit, known to the user by its name.
 */
public class DraftEntity implements Parcelable {
    private final String name;

    public DraftEntity(String name) {
        this.name = name;
    }

    /**
     * Mirrors writeToParcel by reading back the one string it writes.
     */
    protected DraftEntity(Parcel in) {
        name = in.readString();
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    public static final Creator<DraftEntity> CREATOR = new Creator<DraftEntity>() {
        @Override
        public DraftEntity createFromParcel(Parcel in) {
            return new DraftEntity(in);
        }

        @Override
        public DraftEntity[] newArray(int size) {
            return new DraftEntity[size];
        }
    };
}
