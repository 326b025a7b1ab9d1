package com.prisario.gallery.view.recyclerview;

/**
 * A view holder told when an item drag picks it up and when it is dropped.
 */
public interface ItemDragHolder {

    void onItemSelected();

    void onItemClear();
}
