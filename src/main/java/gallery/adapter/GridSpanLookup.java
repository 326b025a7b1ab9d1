/*
 * Supplies GridLayoutManager with span sizes from the adapter and answers span-index and row
 * lookups from arrays that are filled in a single pass over all items. The arrays are keyed by
 * span count, the adapter's change count and item count, and are rebuilt whenever any of these
 * differs. prefetchSpanLayout can build a second set of arrays ahead of time for another span
 * count; the next lookup asking for that count takes it over without recomputing. Span counts
 * outside 1 to 127 are not cached, and lookups for them fall back to the base class.
 */
package gallery.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

public final class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {

    /**
     * Adapter that gives each position's span and whose change count marks the cached arrays as
     * stale.
     */
    private final BaseImageAdapter spanProvider;
    private final GridLayoutManager layoutManager;
    private final int spanCount;
    /**
     * Start column of each position, kept as a byte, which limits caching to 127 columns.
     */
    private byte[] spanIndexCache;
    /**
     * Span count the current arrays were built for; -1 means there are none.
     */
    private int cachedSpanSize = -1;
    private int cachedSpanCount = -1;
    private int cachedItemCount = -1;
    /**
     * Row index of each position for the current span count.
     */
    private int[] spanGroupCache;

    /**
     * Arrays and keys built by prefetchSpanLayout, waiting to be taken over by updateSpanCache.
     */
    private byte[] pendingSpanIndexCache;
    private int[] pendingSpanGroupCache;
    private int pendingSpanSize = -1;
    private int pendingSpanCount = -1;
    private int pendingItemCount = -1;

    public GridSpanLookup(BaseImageAdapter provider, GridLayoutManager manager, int columns) {
        spanProvider = provider;
        layoutManager = manager;
        spanCount = columns;
    }

    @Override
    public int getSpanIndex(int position, int groupCount) {
        byte[] cache = getSpanIndexes(position, groupCount);
        // The byte is masked with 0xFF to read it as an unsigned value.
        return cache == null ? super.getSpanIndex(position, groupCount) : cache[position] & 0xFF;
    }

    @Override
    public int getSpanSize(int position) {
        return spanProvider.getSpan(position, layoutManager.getSpanCount(), spanCount);
    }

    @Override
    public int getSpanGroupIndex(int position, int groupCount) {
        int[] cache = getSpanGroups(position, groupCount);
        return cache == null ? super.getSpanGroupIndex(position, groupCount) : cache[position];
    }

    private void updateSpanCache(int groupCount) {
        // Reuses the current arrays when all keys still match.
        int changeCount = spanProvider.getChangeCount();
        int itemCount = spanProvider.getItemCount();
        if (isCacheValid(cachedSpanSize, cachedSpanCount, cachedItemCount, spanIndexCache, groupCount, changeCount, itemCount)) {
            return;
        }
        // A matching prefetched layout becomes current, and the pending slot is emptied so it is
        // not taken over twice.
        if (isCacheValid(pendingSpanSize, pendingSpanCount, pendingItemCount, pendingSpanIndexCache, groupCount, changeCount, itemCount)) {
            cachedSpanSize = pendingSpanSize;
            cachedSpanCount = pendingSpanCount;
            cachedItemCount = pendingItemCount;
            spanIndexCache = pendingSpanIndexCache;
            spanGroupCache = pendingSpanGroupCache;
            pendingSpanIndexCache = null;
            pendingSpanGroupCache = null;
            pendingSpanSize = -1;
            return;
        }
        // Span counts above 127 cannot be stored as bytes, and empty or zero-column grids have
        // nothing to cache, so the lookups fall back to the base class.
        if (groupCount <= 0 || groupCount > 127 || itemCount <= 0) {
            spanIndexCache = null;
            spanGroupCache = null;
            cachedSpanSize = -1;
            return;
        }
        byte[] indexCache = new byte[itemCount];
        int[] groupCache = new int[itemCount];
        computeSpanLayout(groupCount, itemCount, indexCache, groupCache);
        cachedSpanSize = groupCount;
        cachedSpanCount = changeCount;
        cachedItemCount = itemCount;
        spanIndexCache = indexCache;
        spanGroupCache = groupCache;
    }

    private int[] getSpanGroups(int position, int spanSize) {
        updateSpanCache(spanSize);
        // The cache is returned only for an in-range position and a matching span count; null
        // makes the caller use the base class.
        return (spanGroupCache != null && position >= 0 && position < spanGroupCache.length && cachedSpanSize == spanSize)
                ? spanGroupCache : null;
    }

    private byte[] getSpanIndexes(int position, int spanSize) {
        updateSpanCache(spanSize);
        return (spanIndexCache != null && position >= 0 && position < spanIndexCache.length && cachedSpanSize == spanSize)
                ? spanIndexCache : null;
    }

    /**
     * Walks positions in order, filling each row left to right and starting a new row when an item
     * does not fit.
     */
    private void computeSpanLayout(int groupCount, int itemCount, byte[] indexCache, int[] groupCache) {
        int spentIndex = 0;
        int groupIndex = 0;

        for (int i = 0; i < itemCount; i++) {
            int span = spanProvider.getSpan(i, groupCount, spanCount);
            // A zero or negative span is counted as one column so the walk always moves on.
            if (span <= 0) span = 1;

            // A full-width item, or one that does not fit in what is left of the row, starts at
            // column 0. Example with 4 columns and spans 1, 1, 3: the third item gets 2 + 3 = 5 >
            // 4, so it starts column 0 on row 1.
            int startIndex = (span != groupCount && spentIndex + span <= groupCount) ? spentIndex : 0;
            spentIndex += span;
            // An item that overflows the current row starts the next one.
            int rowIndex = spentIndex > groupCount ? groupIndex + 1 : groupIndex;

            indexCache[i] = (byte) startIndex;
            groupCache[i] = rowIndex;

            // An exactly filled row closes, and the next item starts a new row at column 0.
            if (spentIndex == groupCount) {
                groupIndex++;
                spentIndex = 0;
                continue;
            }

            // After an overflow the new row already holds this item's span.
            if (spentIndex > groupCount) {
                groupIndex++;
                spentIndex = span;
            }
        }
    }

    private static boolean isCacheValid(int cachedSize, int cachedSpanCount, int cachedItemCount,
                                        byte[] cache, int spanSize, int changeCount, int itemCount) {
        // The array length is checked against the item count too, so a stale array can never be
        // indexed beyond its end.
        return cache != null
                && cachedSize == spanSize
                && cachedSpanCount == changeCount
                && cachedItemCount == itemCount
                && cache.length == itemCount;
    }

    // Computes the layout for the given span count into the pending cache.
    public void prefetchSpanLayout(int groupCount) {
        int changeCount = spanProvider.getChangeCount();
        int itemCount = spanProvider.getItemCount();

        // Nothing is built when the current or pending arrays already match this span count and
        // the adapter state.
        if (isCacheValid(cachedSpanSize, cachedSpanCount, cachedItemCount, spanIndexCache, groupCount, changeCount, itemCount)) {
            return;
        }
        if (isCacheValid(pendingSpanSize, pendingSpanCount, pendingItemCount, pendingSpanIndexCache, groupCount, changeCount, itemCount)) {
            return;
        }

        // Span counts that cannot be cached are skipped without clearing anything.
        if (groupCount <= 0 || groupCount > 127 || itemCount <= 0) {
            return;
        }

        byte[] indexCache = new byte[itemCount];
        int[] groupCache = new int[itemCount];
        computeSpanLayout(groupCount, itemCount, indexCache, groupCache);

        // Stored as pending only; the current arrays stay in use until a lookup asks for this span
        // count.
        pendingSpanSize = groupCount;
        pendingSpanCount = changeCount;
        pendingItemCount = itemCount;
        pendingSpanIndexCache = indexCache;
        pendingSpanGroupCache = groupCache;
    }
}
