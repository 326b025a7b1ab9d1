/*
 * Base for gallery screens: on view setup it looks up the optional toolbar layout, sets it up with
 * an empty title when the status bar is shown, and resets the shared date formatter.
 */
package com.prisario.gallery.base;

import android.os.Bundle;
import android.view.View;

import app.gallery.DateFormatter;
import app.resources.ResourceIds;

import com.prisario.gallery.view.CustomToolbarLayout;

public abstract class BaseGalleryActivity extends BaseActivity {
    protected CustomToolbarLayout toolbarLayout;

    public static boolean isCustomToolbar() {
        return false;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        toolbarLayout = rootView.findViewById(ResourceIds.toolbar);
        if (toolbarLayout != null && shouldShowStatusBar()) {
            toolbarLayout.setup(this, "");
        }
        DateFormatter.reset();
    }
}
