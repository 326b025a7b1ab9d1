/*
 * Parcelable holder for a file operation's state: a selected flag, an expanded flag and an int
 * mode drawn from the TYPE_ constants. writeToParcel and the Parcel constructor move the three
 * fields in the same order, two bytes and then an int.
 */
package com.prisario.file.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OperationParam implements Parcelable {
    public static int TYPE_0 = 0;
    public static int TYPE_1 = 1;
    public static int TYPE_2 = 2;
    public static int TYPE_3 = 3;
    public static int TYPE_4 = 4;
    public static int TYPE_5 = 5;
    public static int TYPE_6 = 6;
    public static int TYPE_7 = 7;
    // What a file task does, shown as the progress screen's title.
    public static int TYPE_DELETE = TYPE_0;
    public static int TYPE_COPY = TYPE_1;
    public static int TYPE_MOVE = TYPE_2;
    public static int TYPE_HIDE = TYPE_3;
    public static int TYPE_MOVE_OUT = TYPE_4;
    public static int TYPE_RECYCLE = TYPE_5;
    public static int TYPE_RESTORE = TYPE_6;
    public static int TYPE_RENAME = TYPE_7;


    private boolean selected;
    private boolean expanded;
    /**
     * -1 matches none of the TYPE_ values, marking a parameter whose operation has not been set.
     */
    private int mode = -1;

    public OperationParam() {
    }

    public int getMode() {
        return mode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setMode(int type) {
        this.mode = type;
    }

    /**
     * Must read in exactly the order writeToParcel writes, or every later field shifts. Example:
     * selected true, expanded false and mode 2 are written as bytes 1 and 0, then int 2.
     */
    protected OperationParam(Parcel in) {
        this.selected = in.readByte() != 0;
        this.expanded = in.readByte() != 0;
        this.mode = in.readInt();
    }

    public final static Parcelable.Creator<OperationParam> CREATOR = new Parcelable.Creator<OperationParam>() {
        @Override
        public OperationParam createFromParcel(Parcel in) {
            return new OperationParam(in);
        }

        @Override
        public OperationParam[] newArray(int size) {
            return new OperationParam[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (expanded ? 1 : 0));
        dest.writeInt(mode);
    }
}
