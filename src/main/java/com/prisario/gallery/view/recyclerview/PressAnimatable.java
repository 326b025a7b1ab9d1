package com.prisario.gallery.view.recyclerview;

/**
 * A view holder that plays a press animation while a finger is down on it.
 */
public interface PressAnimatable {

    void startPressAnimation();

    void stopPressAnimation();
}
