/*
 * Hides or shows all current children of a RecyclerView around an overlay animation, using the
 * SharedElementDrawable that attachOverlay stored under the tag. hideChildren makes each child
 * INVISIBLE and registers it with the overlay. showChildren first lets the overlay restore its
 * hidden views, then makes every child VISIBLE.
 */
package gallery.zoom;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;

public abstract class OverlayVisibilityKt {
    public static final void hideChildren(RecyclerView recyclerView) {
        SharedElementDrawable overlay = getOverlay(recyclerView);
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            // 4 is View.INVISIBLE, which keeps each child's layout space; the check skips
            // redundant setVisibility calls.
            if (child.getVisibility() != 4) {
                child.setVisibility(4);
            }
            if (overlay != null) {
                overlay.hideView(child);
            }
        }
    }

    public static final void showChildren(RecyclerView recyclerView) {
        SharedElementDrawable overlay = getOverlay(recyclerView);
        if (overlay != null) {
            overlay.showHiddenViews();
        }
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            // 0 is View.VISIBLE; this loop covers every current child whether or not the overlay
            // tracked it.
            if (child.getVisibility() != 0) {
                child.setVisibility(0);
            }
        }
    }

    /**
     * Null when no overlay was attached; then only the children's visibility changes.
     */
    private static final SharedElementDrawable getOverlay(RecyclerView recyclerView) {
        Object tag = recyclerView.getTag(ResourceIds.overlayTag);
        if (tag instanceof SharedElementDrawable) {
            return (SharedElementDrawable) tag;
        }
        return null;
    }
}
