/*
 * Installs a SharedElementDrawable as a RecyclerView's overlay and records it under a view tag, so
 * only the latest drawable stays attached per RecyclerView.
 */
package gallery.zoom;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;

public abstract class OverlayAttachKt {
    public static final void attachOverlay(RecyclerView recyclerView, SharedElementDrawable drawable) {
        int tagKey = ResourceIds.overlayTag;
        Object existingTag = recyclerView.getTag(tagKey);
        SharedElementDrawable oldOverlay = null;
        if (existingTag instanceof SharedElementDrawable) {
            oldOverlay = (SharedElementDrawable) existingTag;
        }
        // The tagged drawable is stopped, removed and unlinked before the new one goes in, so
        // attaching several times leaves a single overlay.
        if (oldOverlay != null) {
            oldOverlay.stop();
            recyclerView.getOverlay().remove(oldOverlay);
            oldOverlay.setRecyclerView(null);
        }
        recyclerView.getOverlay().add(drawable);
        drawable.setRecyclerView(recyclerView);
        recyclerView.setTag(tagKey, drawable);
    }
}
