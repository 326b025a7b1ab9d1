package com.prisario.gallery.view.recyclerview;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * An adapter whose images can be selected and reordered.
 */
public interface SelectAdapter extends ItemMoveCallback {

    List getImageEntities();

    int indexOfEntity(ImageEntity entity);

    @Override
    default void onItemMove(int from, int to) {
    }
}
