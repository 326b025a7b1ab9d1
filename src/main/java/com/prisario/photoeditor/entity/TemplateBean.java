/*
 * Holds the server's collage templates grouped under type names. Each template gives a preview, a
 * download path and a pixel size, and its file name yields a local zip path and an unpack folder
 * under the template resource directory. Template is Parcelable, and its parcel constructor reads
 * the fields in the same order that writeToParcel writes them.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.download.Constants;

/**
 * The collage templates on offer from the resource server, by type.
 */
public class TemplateBean {
    /**
     * Starts as an empty list; the getter hands out this same list, not a copy.
     */
    private List<Type> types = new ArrayList<>();

    public List<Type> getTypes() {
        return types;
    }

    public static class Type {
        private String type;
        private List<Template> templates = new ArrayList<>();

        public String getType() {
            return type;
        }

        public List<Template> getTemplates() {
            return templates;
        }
    }

    /**
     * One downloadable template: its preview (width x height px), its zip under getSavePath()
     * and the folder it is unpacked to.
     */
    public static class Template implements Parcelable {
        private String preview;
        private String download;
        private int width;
        private int height;

        /**
         * Reads the four fields in exactly the order writeToParcel writes them; changing one side
         * without the other misreads every later field.
         */
        protected Template(Parcel in) {
            preview = in.readString();
            download = in.readString();
            width = in.readInt();
            height = in.readInt();
        }

        public String getPreview() {
            return preview;
        }

        public String getDownloadPath() {
            return download;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getSavePath() {
            return getUnzipPath() + ".zip";
        }

        public String getUnzipPath() {
            // Example: download "t/heart.zip" yields the folder "heart" under the template
            // resource directory, and getSavePath appends ".zip" to that folder path.
            return Constants.resourceDir("template") + "/" + new File(download).getName().replaceFirst("\\.zip$", "");
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(preview);
            dest.writeString(download);
            dest.writeInt(width);
            dest.writeInt(height);
        }

        /**
         * The platform rebuilds Templates from a Parcel through this field, which is why it must
         * be public, static and named CREATOR.
         */
        public static final Creator<Template> CREATOR = new Creator<Template>() {
            @Override
            public Template createFromParcel(Parcel in) {
                return new Template(in);
            }

            @Override
            public Template[] newArray(int size) {
                return new Template[size];
            }
        };
    }
}
