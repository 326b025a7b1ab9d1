/*
 * Base RecyclerView adapter for image grids. It keeps a flat list of entities, can put a run of
 * header rows in front of them, and maps each adapter position to a header, a view type 1 row
 * (title entries) or a view type 2 row (image entries). Subclasses supply the holders and the
 * binding. This class picks the holder factory by view type and the bind method by position,
 * subtracting the header count so subclasses get indexes into items. When it is attached to a
 * GridLayoutManager it scales the span count by the header count and installs a span lookup that
 * gives each kind of row its width. The counting helpers walk items and cast every non-title entry
 * to ImageEntity.
 */
package gallery.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.album.ColumnSettings;

import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SectionAdapter;
import com.prisario.gallery.view.recyclerview.SpanAdapter;

import listener.OnItemCheckListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions 0 to getHeaderCount() - 1 are headers, and position p after them maps to items.get(p -
 * getHeaderCount()).
 */
public abstract class BaseImageAdapter extends RecyclerView.Adapter implements SectionAdapter, SpanAdapter, OnItemCheckListener {

    /**
     * Untyped list that is read as BaseImageEntity. Casts and lookups on it sit inside try blocks,
     * so a bad entry or index gives the caller a fallback value instead of an exception.
     */
    protected final List items = new ArrayList();
    /**
     * Changed only by incrementChangeCount and read through the package-private getChangeCount.
     * Nothing here resets it.
     */
    private int changeCount;

    /**
     * Empty by default. It receives the raw adapter position, not an items index, and the
     * two-argument onBindViewHolder passes null payloads to it.
     */
    protected void bindHeader(RecyclerView.ViewHolder holder, int position, List payloads) {
    }

    public abstract void bindNormalItem(RecyclerView.ViewHolder holder, int position, List payloads);

    public abstract RecyclerView.ViewHolder createNormalHolder(ViewGroup parent, int viewType);

    /**
     * Returns null by default, so a subclass that reports headers through getHeaderCount must also
     * override this, or onCreateViewHolder returns null for the header view type.
     */
    protected RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public abstract RecyclerView.ViewHolder createOtherHolder(ViewGroup parent, int viewType);

    /**
     * Pixel height of the row at position (OnItemCheckListener); sliding selection uses it too.
     */
    @Override
    public abstract int getItemHeight(RecyclerView recyclerView, int position);

    /**
     * Applies the same width rules as the installed span lookup, but to explicit counts. For
     * example, with spanCount 8 and two headers, each header gets 8 / 2 = 4 spans.
     */
    protected int getSpan(int position, int spanCount, int headerSpan) {
        if (isHeader(position)) {
            int headerCount = getHeaderCount();
            // The ternary keeps a header count of 0 from dividing by zero.
            return headerCount > 0 ? spanCount / headerCount : spanCount;
        }
        if (isNormalItem(position)) {
            return spanCount;
        }
        // For other rows with headers present, the width is spanCount / headerSpan (8 and 4 give
        // 2). Without headers the row takes a single span.
        return getHeaderCount() > 0 ? spanCount / headerSpan : 1;
    }

    @Override
    public boolean isNormalItem(int position) {
        // getItemViewType returns 1 both for title entries and for positions whose entity cannot
        // be read, so both count as normal rows.
        return getItemViewType(position) == 1;
    }

    @Override
    public int getItemCount() {
        // Header rows are added to the entity count, so the RecyclerView sees both.
        return items.size() + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        // header rows use their own view type
        if (isHeader(position)) {
            // isHeaderType matches this value in onCreateViewHolder, so no other view type may use
            // it.
            return 19491001;
        }
        // Converts the adapter position into an index into items.
        int itemIndex = position - getHeaderCount();
        BaseImageEntity entity = null;
        try {
            // An index outside the list or a non-BaseImageEntity entry throws here. The empty
            // catch leaves entity null, which produces type 1.
            entity = (BaseImageEntity) items.get(itemIndex);
        } catch (Exception exception) {
        }
        // Title entries and unreadable positions give 1. Every other entity gives 2.
        return entity == null || entity.isTitleItem() ? 1 : 2;
    }

    @Override
    public String getSectionTitle(int position) {
        String title = "";
        // Header positions and positions outside 0 to getItemCount() - 1 keep the empty title.
        if (!isHeader(position) && position >= 0 && position < getItemCount()) {
            int itemIndex = position - getHeaderCount();
            String section = "";
            try {
                // A failed cast or lookup leaves section as the empty string.
                section = ((BaseImageEntity) items.get(itemIndex)).getSectionName();
            } catch (Exception exception) {
            }
            // TextUtils.isEmpty treats null and "" alike, so a null section name also yields the
            // empty title.
            if (!TextUtils.isEmpty(section)) {
                title = section;
            }
        }
        return title;
    }

    @Override
    public int getRowSpan(int position) {
        // getRowSpan works on indexes into items, so it subtracts the header count first.
        int itemIndex = position - getHeaderCount();
        if (itemIndex >= 0 && itemIndex < items.size()) {
            try {
                int count = ((BaseImageEntity) items.get(itemIndex)).getChildCount();
                if (count > 0) {
                    // Number of grid rows the entry's children fill. For example, 7 children with
                    // 4 columns gives ceil(7 / 4 = 1.75) = 2. The float math keeps the fraction so
                    // the ceiling can round it up.
                    return (int) Math.ceil(1.0f * count / (float) getColumnCount());
                }
            } catch (Exception exception) {
            }
        }
        // -1 is returned when the index is out of range, the entry has no children, or the entry
        // cannot be read.
        return -1;
    }

    public List getItems() {
        return items;
    }

    /**
     * Returns a new list of every non-title entry. Because the catch wraps the whole loop, a
     * failing entry ends the scan and returns only what was collected before it.
     */
    public List getImageEntities() {
        List images = new ArrayList();
        try {
            for (BaseImageEntity entity : (List<BaseImageEntity>) items) {
                if (!entity.isTitleItem()) {
                    images.add((ImageEntity) entity);
                }
            }
        } catch (Exception exception) {
        }
        return images;
    }

    /**
     * Counts non-title entries. As with getImageEntities, an exception stops the count early
     * instead of propagating.
     */
    public int countImages() {
        int count = 0;
        try {
            for (BaseImageEntity entity : (List<BaseImageEntity>) items) {
                if (!entity.isTitleItem()) {
                    count++;
                }
            }
        } catch (Exception exception) {
        }
        return count;
    }

    protected int getColumnCount() {
        // Column count comes from the shared ColumnSettings singleton, not from the grid's span
        // count, so getRowSpan follows that setting.
        return ColumnSettings.getInstance().getEffectiveColumnCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Captures the span count before it is scaled. The lookup below uses it to keep other
            // rows at one original column each.
            final int spanCount = gridLayoutManager.getSpanCount();
            if (getHeaderCount() > 0) {
                // With headers the grid gets headerCount times as many spans. For example, 4
                // columns and 2 headers become 8 spans.
                gridLayoutManager.setSpanCount(getHeaderCount() * spanCount);
            }
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeader(position)) {
                        // isHeader is only true when getHeaderCount() > 0, so this division never
                        // divides by zero. With 8 spans and 2 headers, each header takes 4, and
                        // the two share one row.
                        return gridLayoutManager.getSpanCount() / getHeaderCount();
                    }
                    if (isNormalItem(position)) {
                        // View type 1 rows take the full width of the grid.
                        return gridLayoutManager.getSpanCount();
                    }
                    // Other rows take total / original spans, so 8 / 4 = 2, which still fits 4 of
                    // them on a row. Without headers each takes 1 span.
                    return getHeaderCount() > 0 ? gridLayoutManager.getSpanCount() / spanCount : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            bindHeader(holder, position, null);
        }
        if (isNormalItem(position)) {
            // A new empty list stands for "no payload", so implementations treat this as a full
            // bind.
            bindNormalItem(holder, position - getHeaderCount(), new ArrayList());
        } else {
            bindOtherItem(holder, position - getHeaderCount(), new ArrayList());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (isHeader(position)) {
            bindHeader(holder, position, payloads);
        }
        if (isNormalItem(position)) {
            bindNormalItem(holder, position - getHeaderCount(), payloads);
        } else {
            bindOtherItem(holder, position - getHeaderCount(), payloads);
        }
    }

    public abstract void bindOtherItem(RecyclerView.ViewHolder holder, int position, List payloads);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header type is checked first, then isPlainViewType. Everything else goes to
        // createNormalHolder. Subclasses that override isPlainViewType change which view types
        // reach createOtherHolder.
        if (isHeaderType(viewType)) {
            return createHeaderHolder(parent, viewType);
        }
        if (isPlainViewType(viewType)) {
            return createOtherHolder(parent, viewType);
        }
        return createNormalHolder(parent, viewType);
    }

    protected boolean isHeader(int position) {
        // Any position below the header count counts as a header, including negative positions.
        return position < getHeaderCount();
    }

    protected boolean isHeaderType(int viewType) {
        return viewType == 19491001;
    }

    public boolean isPlainViewType(int viewType) {
        return viewType == 1;
    }

    public int indexOfEntity(ImageEntity entity) {
        // Returns an index into items, without the header offset, or -1 if absent. List.indexOf
        // matches entries with equals.
        return items.indexOf(entity);
    }

    protected int getHeaderCount() {
        // Zero by default, which turns off all header handling above.
        return 0;
    }

    /**
     * Counts non-title entries whose ImageEntity is selected. Like the other counters, an
     * exception ends the scan with the count so far.
     */
    public int countSelected() {
        int count = 0;
        try {
            for (BaseImageEntity entity : (List<BaseImageEntity>) items) {
                if (!entity.isTitleItem() && ((ImageEntity) entity).isSelected()) {
                    count++;
                }
            }
        } catch (Exception exception) {
        }
        return count;
    }

    int getChangeCount() {
        return this.changeCount;
    }

    /**
     * Same scan as countSelected, but it counts entries that are not selected.
     */
    public int countUnselected() {
        int count = 0;
        try {
            for (BaseImageEntity entity : (List<BaseImageEntity>) items) {
                if (!entity.isTitleItem() && !((ImageEntity) entity).isSelected()) {
                    count++;
                }
            }
        } catch (Exception exception) {
        }
        return count;
    }

    protected void incrementChangeCount() {
        this.changeCount++;
    }

    public void refreshSelection() {
        // Sends a "check" payload for every position, so holders refresh selection state through
        // the payload overload of onBindViewHolder instead of a full rebind.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }
}
