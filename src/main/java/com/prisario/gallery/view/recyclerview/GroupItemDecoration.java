/*
 * Draws a copy of the title row for the section that holds the topmost visible item over the list.
 * onDrawOver finds the first child reaching below the pinned line and walks back to its title
 * position. It then binds a cached holder of that row's view type and pushes the copy up when the
 * next normal item enters its space. The pinned line is 0, or the bottom of a visible header view
 * measured against the list in window coordinates.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the title row of the section at the top of the list pinned while its cells scroll under
 * it; the next title row pushes it up. The pinned copy is a holder of the title row's own type,
 * bound by the adapter, so it looks like the row. When a header view lies over the list, the
 * pinned row sits below the part of it still on screen.
 */
public class GroupItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Bounds the backward search; an item more than 2000 positions past its title gets no pinned
     * row.
     */
    private static final int MAX_LOOK_BACK = 2000;

    private final SectionAdapter sectionAdapter;
    private final SpanAdapter spanAdapter;
    private final View rootView;
    private final View headerView;
    /**
     * One holder per view type, created by the adapter outside the list's pool and bound again
     * every frame.
     */
    private final SparseArray<RecyclerView.ViewHolder> pinned = new SparseArray<>();

    public GroupItemDecoration(Context context, SectionAdapter sectionAdapter, SpanAdapter spanAdapter) {
        this(context, null, null, sectionAdapter, spanAdapter);
    }

    public <T extends SectionAdapter & SpanAdapter> GroupItemDecoration(Context context, T adapter) {
        this(context, null, null, adapter, adapter);
    }

    public GroupItemDecoration(Context context, View rootView, View headerView, SectionAdapter sectionAdapter, SpanAdapter spanAdapter) {
        this.rootView = rootView;
        this.headerView = headerView;
        this.sectionAdapter = sectionAdapter;
        this.spanAdapter = spanAdapter;
    }

    private int titlePositionFor(int position) {
        for (int p = position, n = 0; p >= 0 && n < MAX_LOOK_BACK; p--, n++) {
            // A title row is a normal item whose section title is not null.
            if (spanAdapter.isNormalItem(p) && sectionAdapter.getSectionTitle(p) != null) {
                return p;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /** Top edge of the pinned row in the list's coordinates. */
    private int pinnedTop(RecyclerView parent) {
        if (headerView == null || rootView == null || headerView.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int[] header = new int[2];
        int[] list = new int[2];
        headerView.getLocationInWindow(header);
        parent.getLocationInWindow(list);
        // Example: a header at window y 0 with height 300 and a list at y 100 give 200. A header
        // fully above the list gives 0.
        return Math.max(0, header[1] + headerView.getHeight() - list[1]);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        int top = pinnedTop(parent);
        View first = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The first child whose bottom lies below the pinned line is the topmost item still
            // visible.
            if (child.getBottom() > top) {
                first = child;
                break;
            }
        }
        int firstPosition = first == null ? RecyclerView.NO_POSITION : parent.getChildAdapterPosition(first);
        if (firstPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int titlePosition = titlePositionFor(firstPosition);
        if (titlePosition == RecyclerView.NO_POSITION
                || (titlePosition == firstPosition && first.getTop() >= top)) {
            return;
        }
        View header = bindPinned(parent, adapter, titlePosition);
        if (header == null) {
            return;
        }
        int height = header.getMeasuredHeight();
        int offset = top;
        // Finds the first attached normal item after the title. If its top is inside the pinned
        // band, the copy ends at that top. Example: top 200, height 80 and a next top of 250 give
        // offset 170.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > titlePosition && position != RecyclerView.NO_POSITION && spanAdapter.isNormalItem(position)) {
                if (child.getTop() < top + height && child.getTop() > top) {
                    offset = child.getTop() - height;
                }
                break;
            }
        }
        canvas.save();
        canvas.translate(parent.getPaddingLeft(), offset);
        // The clip is in translated coordinates, so max(0, top − offset) hides the part pushed
        // above the pinned line; offset 170 with top 200 cuts the first 30 px.
        canvas.clipRect(0, Math.max(0, top - offset), header.getWidth(), height);
        header.draw(canvas);
        canvas.restore();
    }

    private View bindPinned(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        int viewType = adapter.getItemViewType(position);
        RecyclerView.ViewHolder holder = pinned.get(viewType);
        if (holder == null) {
            holder = adapter.createViewHolder(parent, viewType);
            pinned.put(viewType, holder);
        }
        adapter.bindViewHolder(holder, position);
        View view = holder.itemView;
        // Width excludes the list's horizontal padding. A fixed layout height is measured exactly;
        // any other height measures to the content.
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int heightSpec = params != null && params.height > 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        // The view needs a layout before it can draw; it sits at the origin because the canvas is
        // already translated.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }
}
