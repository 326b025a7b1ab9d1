/*
 * Takes a snapshot of a SpanSource at construction: its entries and the items in its visible
 * range, inclusive at both ends. Null items are skipped, so the item list may be shorter than the
 * range. release forwards to the source.
 */
package gallery.zoom;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SpanItemRange {
    private final List entries;
    private int maxSpan;
    private int minSpan;
    private final List items;
    private final SpanSource source;

    public SpanItemRange(SpanSource source) {
        this.source = source;
        // These sentinels are overwritten at once by the visible range.
        this.minSpan = Integer.MAX_VALUE;
        this.maxSpan = Integer.MIN_VALUE;
        this.entries = source.getEntries();
        int[] range = source.getVisibleRange();
        this.minSpan = range[0];
        this.maxSpan = range[1];
        // Inclusive count; for example, range [3,6] gives 4, and an inverted range gives 0.
        int count = this.maxSpan >= this.minSpan ? (this.maxSpan - this.minSpan) + 1 : 0;
        List list;
        if (count != 0) {
            List inner = new ArrayList(count);
            int minSpan = this.minSpan;
            int maxSpan = this.maxSpan;
            if (minSpan <= maxSpan) {
                while (true) {
                    ItemInfo itemInfo = source.getItem(minSpan);
                    if (itemInfo != null) {
                        inner.add(itemInfo);
                    }
                    // Checking for the last index before incrementing means the loop never steps
                    // past maxSpan, even at Integer.MAX_VALUE.
                    if (minSpan == maxSpan) {
                        break;
                    }
                    minSpan++;
                }
            }
            list = inner;
        } else {
            // An empty range is set to -1..-1 with an empty item list.
            this.minSpan = -1;
            this.maxSpan = -1;
            list = CollectionsKt.emptyList();
        }
        this.items = list;
    }

    public final void release() {
        this.source.release();
    }

    public final List getEntries() {
        return this.entries;
    }

    public final List getItems() {
        return this.items;
    }
}
