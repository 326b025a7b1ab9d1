package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

/**
 * An optional header view sits at adapter position 0. When it is present, every data index is the
 * adapter position minus one. P is the type of the payload list handed to bindItem and H the holder
 * type; most subclasses use the class raw.
 */
public abstract class HeaderAdapter<P extends List, H extends HeaderAdapter.BaseHolder> extends RecyclerView.Adapter<H> {
    private View headerView;

    protected abstract int getDataCount();

    @Override
    public void onBindViewHolder(H holder, int position) {
        this.bindHolder(holder, position);
    }

    public void bindHolder(BaseHolder holder, int position) {
        // Type 0 is the header and is never bound. Subclasses that override getItemViewType must
        // keep 0 for the header only.
        if (getItemViewType(position) == 0) return;
        // The data index comes from the position argument, not from the holder's layout position.
        bindItem(holder, headerView == null ? position : position - 1, null);
    }

    @Override
    public int getItemCount() {
        return headerView == null ? getDataCount() : getDataCount() + 1;
    }

    public abstract void bindItem(BaseHolder holder, int position, P payloads);

    public int getDataPosition(BaseHolder holder) {
        int position;

        position = holder.getLayoutPosition();

        // With a header, layout position 3 maps to data index 2.
        return headerView == null ? position : position - 1;
    }

    @Override
    public void onBindViewHolder(H holder, int position, List<Object> payloads) {
        bindHolderWithPayloads(holder, position, payloads);
    }

    public void bindHolderWithPayloads(BaseHolder holder, int position, List payloads) {
        if (getItemViewType(position) == 0) return;
        bindItem(holder, headerView == null ? position : position - 1, (P) payloads);
    }


    // View type 0 is the header, 1 a regular item
    @Override
    public int getItemViewType(int position) {
        return headerView == null ? 1 : position == 0 ? 0 : 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The lookup is installed only when a GridLayoutManager is already set at attach time.
            // Types 0 and 2 span the whole row, and every other type takes one column.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View types 0 and 2 take the full row
                    return (getItemViewType(position) == 0 || getItemViewType(position) == 2) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public abstract BaseHolder createItemHolder(ViewGroup parent, int viewType);

    @Override
    public void onViewAttachedToWindow(H holder) {
        onHolderAttached(holder);
    }


    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the single shared header view.
        if (headerView != null && viewType == 0) return (H) new BaseHolder(headerView);
        return (H) createItemHolder(parent, viewType);
    }

    public void onHolderAttached(H holder) {
        // This calls the base implementation directly, because onViewAttachedToWindow is
        // overridden to route here.
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // In staggered grids only the header at layout position 0 spans full width.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(headerView != null && holder.getLayoutPosition() == 0);
        }
    }


    public static class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }
    }

}
