package com.prisario.gallery.entity;

/**
 * Something albums can sit in: a group of albums, or the top level (group id 0).
 */
public interface GroupParent {

    int getGroupId();

    void setGroupId(int groupId);
}
