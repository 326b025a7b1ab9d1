package com.prisario.gallery.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Section header of a media list (a day, a week, a place...). It owns the entries listed after it.
 */
public class ImageGroupEntity extends BaseImageEntity {
    private String groupName;
    private final List<ImageEntity> images = new ArrayList<>();

    public ImageGroupEntity() {
    }

    public ImageGroupEntity(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public boolean isGroup() {
        return true;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    public List<ImageEntity> getImageList() {
        return images;
    }

    public List<ImageEntity> getChildren() {
        return images;
    }

    @Override
    public int getChildCount() {
        return images.size();
    }

    /**
     * The title set for the section, else its group name.
     */
    @Override
    public String getTitle() {
        String title = super.getTitle();
        return TextUtils.isEmpty(title) ? groupName : title;
    }

    @Override
    public String getSectionName() {
        return getTitle();
    }

    @Override
    public String getGroupKey() {
        return groupName == null ? "" : groupName;
    }
}
