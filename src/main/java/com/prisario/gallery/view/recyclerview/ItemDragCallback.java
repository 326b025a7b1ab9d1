package com.prisario.gallery.view.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.function.IntPredicate;

/**
 * ItemTouchHelper callback that drags items into a new order. Only positions the predicate
 * accepts can be picked up or dropped on. A move goes to the adapter when it is an
 * {@link ItemMoveCallback}; otherwise to the mover given here, and the adapter is told the item
 * moved. Holders that are {@link ItemDragHolder}s and adapters that are {@link DragCallback}s
 * hear when a drag starts and ends.
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {
    private final IntPredicate movable;
    private final ItemMoveCallback mover;
    private boolean dragEnabled = true;
    private boolean listMode;
    private int draggedViewType;

    public ItemDragCallback(IntPredicate movable) {
        this.movable = movable;
        this.mover = null;
    }

    public ItemDragCallback(ItemMoveCallback mover) {
        this.movable = position -> true;
        this.mover = mover;
    }

    /** Whether a long press starts a drag; without it only ItemTouchHelper.startDrag does. */
    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    /** In list mode items move only along the list, in a grid they move every way. */
    public void setListMode(boolean listMode) {
        this.listMode = listMode;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || !movable.test(position)) {
            return 0;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int dragFlags;
        if (manager instanceof GridLayoutManager && !listMode) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder target) {
        int fromPosition = from.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        if (fromPosition == RecyclerView.NO_POSITION || toPosition == RecyclerView.NO_POSITION
                || !movable.test(toPosition)) {
            return false;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof ItemMoveCallback) {
            ((ItemMoveCallback) adapter).onItemMove(fromPosition, toPosition);
        } else if (mover != null) {
            mover.onItemMove(fromPosition, toPosition);
            if (adapter != null) {
                adapter.notifyItemMoved(fromPosition, toPosition);
            }
        }
        return true;
    }

    /** While an item is dragged past an edge, the list scrolls at most a tenth of a row a frame. */
    @Override
    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds,
                                            int totalSize, long msSinceStartScroll) {
        int scroll = super.interpolateOutOfBoundsScroll(recyclerView, viewSize, viewSizeOutOfBounds, totalSize, msSinceStartScroll);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof ItemMoveListener) {
            int height = ((ItemMoveListener) adapter).getItemHeight(recyclerView, draggedViewType);
            if (height > 0) {
                int max = Math.max(1, height / 10);
                scroll = Math.max(-max, Math.min(max, scroll));
            }
        }
        return scroll;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
        super.onSelectedChanged(holder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && holder != null) {
            draggedViewType = holder.getItemViewType();
            if (holder instanceof ItemDragHolder) {
                ((ItemDragHolder) holder).onItemSelected();
            }
            RecyclerView.Adapter adapter = holder.getBindingAdapter();
            if (adapter instanceof DragCallback) {
                ((DragCallback) adapter).onDragStart(holder.getAdapterPosition());
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        super.clearView(recyclerView, holder);
        if (holder instanceof ItemDragHolder) {
            ((ItemDragHolder) holder).onItemClear();
        }
        if (recyclerView.getAdapter() instanceof DragCallback) {
            ((DragCallback) recyclerView.getAdapter()).onDragFinished();
        }
    }
}
