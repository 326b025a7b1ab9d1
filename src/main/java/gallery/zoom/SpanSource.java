/*
 * The constructor walks the RecyclerView's children once, building one ItemInfo per accepted child
 * and filling both the position map and the per-row lists. release() then frees the captured
 * bitmaps and empties both collections.
 */
package gallery.zoom;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kotlin.jvm.functions.Function1;

/**
 * A snapshot of the grid's visible items: each child's place and bitmap (from the capture
 * provider), indexed by adapter position, and the cells grouped into rows from the top of the
 * list, each row in column order.
 */
final class SpanSource {
    private final Map<Integer, ItemInfo> byPosition = new TreeMap<>();
    private final List<List<ItemInfo>> rows = new ArrayList<>();
    /**
     * These start at the extremes so the first accepted child sets both; if no child is accepted
     * they stay at MAX and MIN.
     */
    private int first = Integer.MAX_VALUE;
    private int last = Integer.MIN_VALUE;

    SpanSource(RecyclerView recyclerView, GridLayoutManager layoutManager, Function1 captureProvider) {
        int spanCount = layoutManager.getSpanCount();
        Map<Integer, List<ItemInfo>> rowsByTop = new TreeMap<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            // Skips children with no adapter position and those lying wholly above or below the
            // view.
            if (position == RecyclerView.NO_POSITION || child.getBottom() < 0 || child.getTop() > recyclerView.getHeight()) {
                continue;
            }
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) child.getLayoutParams();
            // An item spanning every column (for example span size 3 in a 3-column grid) is a row;
            // it is kept in byPosition but not added to rows.
            int type = params.getSpanSize() >= spanCount ? ItemInfo.TYPE_ROW : ItemInfo.TYPE_CELL;
            Object captured = captureProvider.invoke(recyclerView.getChildViewHolder(child));
            // Translation is added so items mid-animation are recorded where they are actually
            // drawn.
            int left = Math.round(child.getLeft() + child.getTranslationX());
            int top = Math.round(child.getTop() + child.getTranslationY());
            ItemInfo info = new ItemInfo(position, type, left, top, child.getWidth(), child.getHeight(),
                    captured instanceof CapturedResult ? (CapturedResult) captured : null, child);
            byPosition.put(position, info);
            first = Math.min(first, position);
            last = Math.max(last, position);
            if (type == ItemInfo.TYPE_CELL) {
                // Cells are grouped by their exact top, and the TreeMap keeps the rows in
                // ascending order; cells whose tops differ by one pixel end up in separate rows.
                rowsByTop.computeIfAbsent(top, k -> new ArrayList<>()).add(info);
            }
        }
        boolean rtl = recyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        Comparator<ItemInfo> columns = Comparator.comparingInt(ItemInfo::getLeft);
        for (List<ItemInfo> row : rowsByTop.values()) {
            // In LTR, cells at left 0, 120 and 240 stay in that order; in RTL they become 240,
            // 120, 0, so index 0 is always the first column.
            row.sort(rtl ? columns.reversed() : columns);
            rows.add(row);
        }
    }

    /** Cell rows, from the top. */
    List getEntries() {
        return rows;
    }

    /** First and last visible adapter positions; an empty grid gives an inverted range. */
    int[] getVisibleRange() {
        return new int[]{first, last};
    }

    ItemInfo getItem(int position) {
        return byPosition.get(position);
    }

    void release() {
        for (ItemInfo info : byPosition.values()) {
            info.release();
        }
        byPosition.clear();
        rows.clear();
    }
}
