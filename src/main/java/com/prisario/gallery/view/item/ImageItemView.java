package com.prisario.gallery.view.item;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid cell of the group and memory pages: the app's image cell, whose date line is called
 * its title.
 */
public class ImageItemView extends widget.ImageItemView {

    public ImageItemView(Context context) {
        super(context);
    }

    public ImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleVisible(boolean visible) {
        setLabelVisible(visible);
    }
}
