package widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A ViewPager adapter that works with holders like a list adapter: pages that leave are kept and
 * bound again for the next pages. Subclasses create and bind holders; notifyDataChanged binds all
 * pages afresh. Pages the subclass calls selectable are marked selected while they are the
 * current page.
 */
public abstract class ItemAdapter extends PagerAdapter {
    private final Deque<ItemHolder> recycled = new ArrayDeque<>();

    public static class ItemHolder {
        public final View itemView;
        private int itemIndex;

        public ItemHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getItemIndex() {
            return itemIndex;
        }
    }

    public abstract int getItemCount();

    public abstract ItemHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(ItemHolder holder);

    public boolean isSelectable(ItemHolder holder) {
        return true;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return getItemCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ItemHolder holder = recycled.poll();
        if (holder == null) {
            holder = onCreateViewHolder(container, 0);
        }
        holder.itemIndex = position;
        onBindViewHolder(holder);
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ItemHolder holder = (ItemHolder) object;
        container.removeView(holder.itemView);
        holder.itemView.setSelected(false);
        recycled.push(holder);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setSelected(false);
        }
        ItemHolder holder = (ItemHolder) object;
        if (holder != null && isSelectable(holder)) {
            holder.itemView.setSelected(true);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((ItemHolder) object).itemView == view;
    }

    /** Every page is bound again after a data change. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
