/*
 * Wraps a SlideShowPlayer that is created on first use from this view's context, which must be an
 * Activity. setData picks the start item by index, and start, stop and getCurrentEntity pass
 * straight to the player.
 */
package com.prisario.gallery.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;

import slideshow.SlideShowPlayer;

import java.util.List;

/**
 * A slideshow stage of its own: plays the given items from a start index, one after another.
 */
public class SlideView extends SlideTouchLayout {
    private SlideShowPlayer player;

    public SlideView(Context context) {
        super(context);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private SlideShowPlayer player() {
        if (player == null) {
            // The view must be given an Activity context, else the cast throws.
            player = new SlideShowPlayer((Activity) getContext(), this, null);
        }
        return player;
    }

    public void setData(List<ImageEntity> items, int index) {
        // An index outside the list, such as 5 for five items, passes null as the start item.
        player().setData(items, index >= 0 && index < items.size() ? items.get(index) : null);
    }

    public void start() {
        player().start();
    }

    public void stop() {
        player().stop();
    }

    public ImageEntity getCurrentEntity() {
        return player().getCurrentEntity();
    }
}
