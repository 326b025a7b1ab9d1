package com.prisario.gallery.view.recyclerview;

/**
 * A view holder that scales its content while it is touched.
 */
public interface TouchScaleListener {

    void onTouchDown();

    void onTouchUp();
}
