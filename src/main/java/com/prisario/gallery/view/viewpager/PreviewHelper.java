/*
 * Lays a black ViewPager2 over the activity's whole content area, created on the first show and
 * reused after that. show copies the image entries out of the given list and opens at a clamped
 * position; each page is a PhotoView filled by Glide from the image's file path. hide only makes
 * the pager gone, and isShowing and getCurrentEntity read its visibility and current page.
 */
package com.prisario.gallery.view.viewpager;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen look at images while picking them: a pager of zoomable images laid over the
 * screen, from the tapped one; back hides it.
 */
public class PreviewHelper {
    private final Activity activity;
    private final List<ImageEntity> items = new ArrayList<>();
    private ViewPager2 pager;

    public PreviewHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isShowing() {
        return pager != null && pager.getVisibility() == View.VISIBLE;
    }

    /**
     * Entries that are not ImageEntity are dropped; if none are left, nothing changes, including
     * whether the pager is shown.
     */
    public void show(List entities, int position) {
        items.clear();
        for (Object item : entities) {
            if (item instanceof ImageEntity) {
                items.add((ImageEntity) item);
            }
        }
        if (items.isEmpty()) {
            return;
        }
        if (pager == null) {
            // Built lazily and added to android.R.id.content with full size, so it covers the
            // screen's content.
            pager = new ViewPager2(activity);
            pager.setBackgroundColor(Color.BLACK);
            pager.setAdapter(new PageAdapter());
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // The existing adapter is told its items were replaced.
            pager.getAdapter().notifyDataSetChanged();
        }
        pager.setVisibility(View.VISIBLE);
        // Keeps the pager above any views added to the content area after it was created.
        pager.bringToFront();
        // The position is clamped to the items: 7 with 5 items opens page 4, and -1 opens page 0;
        // false jumps there without animating.
        pager.setCurrentItem(Math.max(0, Math.min(position, items.size() - 1)), false);
    }

    public void hide() {
        if (pager != null) {
            pager.setVisibility(View.GONE);
        }
    }

    /** The image shown now, or null when nothing is shown. */
    public ImageEntity getCurrentEntity() {
        if (!isShowing() || items.isEmpty()) {
            return null;
        }
        // Clamped the same way in case the current page is past the end of the list.
        return items.get(Math.min(pager.getCurrentItem(), items.size() - 1));
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PhotoView view = new PhotoView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // PhotoView.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Glide.with(activity).load(new File(items.get(position).getPath())).into((PhotoView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
