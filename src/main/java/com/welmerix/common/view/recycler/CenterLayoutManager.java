package com.welmerix.common.view.recycler;

import android.content.Context;

import com.prisario.gallery.view.recyclerview.layoutmanager.ScrollToCenterLayoutManager;

/**
 * A linear layout whose smooth scroll brings the chosen item to the middle.
 */
public class CenterLayoutManager extends ScrollToCenterLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
