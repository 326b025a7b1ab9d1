/*
 * Preview-capable base for screens that show a group of items: it holds the item list, current
 * position, page adapter, directory and group entity for subclasses, with a getter and setter for
 * the group entity.
 */
package com.prisario.gallery.base;

import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;

import app.albums.ui.BaseGroupPage;

import java.util.ArrayList;

public abstract class BaseGroupActivity extends BasePreviewActivity {
    protected ArrayList groupItems = new ArrayList();
    protected int groupPosition;
    protected BaseGroupPage groupAdapter;
    protected GroupDirectory groupDirectory;
    protected GroupEntity groupEntity;

    public GroupEntity getGroupEntity() {
        return groupEntity;
    }

    public void setGroupEntity(GroupEntity groupEntity) {
        this.groupEntity = groupEntity;
    }
}
