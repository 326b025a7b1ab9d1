package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The resource groups (sticker and background packs) on offer from the resource server.
 */
public class ResourceBean {

    /**
     * One group as the server names it; its downloads are reported under the group name.
     */
    public static class GroupBean implements Parcelable {
        private String group_name;
        private String group_bg_url;

        protected GroupBean(Parcel in) {
            group_name = in.readString();
            group_bg_url = in.readString();
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getGroup_bg_url() {
            return group_bg_url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(group_name);
            dest.writeString(group_bg_url);
        }

        public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
            @Override
            public GroupBean createFromParcel(Parcel in) {
                return new GroupBean(in);
            }

            @Override
            public GroupBean[] newArray(int size) {
                return new GroupBean[size];
            }
        };
    }
}
