package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.download.Constants;

/**
 * The frames on offer, by type (the list the resource server publishes).
 */
public class FrameBean {
    private List<Type> types = new ArrayList<>();

    public List<Type> getTypes() {
        return types;
    }

    /**
     * One type of frames, e.g. "simple" or "film".
     */
    public static class Type {
        private String type;
        private List<Frame> frames = new ArrayList<>();

        public String getType() {
            return type;
        }

        public List<Frame> getFrames() {
            return frames;
        }
    }

    /**
     * A frame around the picture: a plain border in a colour (built in, no download address) or
     * a downloaded picture frame, kept as a zip under getSavePath() and unpacked to getUnzipPath().
     */
    public static class Frame implements Parcelable {
        private String preview;
        private String download;
        private int color;
        private boolean image;

        public Frame(int color, boolean image) {
            this.color = color;
            this.image = image;
        }

        protected Frame(Parcel in) {
            preview = in.readString();
            download = in.readString();
            color = in.readInt();
            image = in.readByte() != 0;
        }

        public String getPreview() {
            return preview;
        }

        public String getDownloadPath() {
            return download;
        }

        public int getColor() {
            return color;
        }

        /**
         * A picture frame, drawn from its unpacked image rather than in getColor().
         */
        public boolean isImage() {
            return image;
        }

        public String getSavePath() {
            return getUnzipPath() + ".zip";
        }

        public String getUnzipPath() {
            String name = TextUtils.isEmpty(download) ? "color_" + Integer.toHexString(color) : new File(download).getName().replaceFirst("\\.zip$", "");
            return Constants.resourceDir("frame") + "/" + name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Frame)) {
                return false;
            }
            Frame frame = (Frame) o;
            return color == frame.color && image == frame.image && Objects.equals(download, frame.download);
        }

        @Override
        public int hashCode() {
            return Objects.hash(download, color, image);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(preview);
            dest.writeString(download);
            dest.writeInt(color);
            dest.writeByte((byte) (image ? 1 : 0));
        }

        public static final Creator<Frame> CREATOR = new Creator<Frame>() {
            @Override
            public Frame createFromParcel(Parcel in) {
                return new Frame(in);
            }

            @Override
            public Frame[] newArray(int size) {
                return new Frame[size];
            }
        };
    }
}
