/*
 * Builds a tab bar from the adapter: a full-size indicator layer with a horizontal row of title
 * views added after it. init rebuilds both from scratch on setAdapter, on every adapter data
 * change (through the observer) and on attach. After each layout, onLayout measures every title
 * into positions and hands the list to the indicator. Pager callbacks are routed on: scroll
 * offsets go to the indicator and to the two titles being crossed, and a selection updates
 * currentIndex and the titles' selected state.
 */
package navigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import abs.CommonNavigatorAdapter;
import abs.IPagerIndicator;
import abs.IPagerNavigator;
import abs.IPagerTitleView;
import abs.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles from a CommonNavigatorAdapter with the adapter's indicator drawn behind
 * them. In adjust mode the titles share the width equally. Tapping is left to the title views.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    /**
     * Bounds of each title child in this view's coordinates, in child order; rebuilt on every
     * layout.
     */
    private final List<PositionData> positions = new ArrayList<>();
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    private IPagerIndicator indicator;
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    /**
     * The selected page; it survives rebuilds and is only reset when the new count no longer
     * reaches it.
     */
    private int currentIndex;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any adapter data change rebuilds the whole bar.
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Passing the current adapter again returns early, so the observer is not registered twice
        // and nothing is rebuilt.
        if (this.adapter == adapter) {
            return;
        }
        // Unregistering the old adapter stops its later changes from rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        init();
    }

    private void init() {
        // With a null adapter the view is left empty and the indicator is null, so pager callbacks
        // reach nothing.
        removeAllViews();
        positions.clear();
        indicator = null;
        if (adapter == null) {
            return;
        }
        // The indicator container is added first, so a FrameLayout draws it behind the titles.
        indicatorContainer = new FrameLayout(getContext());
        addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // In adjust mode the container fills the width and each title gets weight 1 with zero
        // width, so 4 titles in 400 px get 100 px each.
        addView(titleContainer, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = adapter.getTitleView(getContext(), i);
            if (titleView instanceof View) {
                LinearLayout.LayoutParams lp = adjustMode
                        ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
                        : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                titleContainer.addView((View) titleView, lp);
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A currentIndex of 5 after a rebuild with 3 titles becomes 0.
        if (currentIndex >= count) {
            currentIndex = 0;
        }
        updateSelection(currentIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null || titleContainer == null) {
            return;
        }
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            // Child left and right are relative to the title container, so its own left is added;
            // top and bottom are taken as they are.
            data.left = titleContainer.getLeft() + child.getLeft();
            data.top = child.getTop();
            data.right = titleContainer.getLeft() + child.getRight();
            data.bottom = child.getBottom();
            positions.add(data);
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positions);
            // Positions may have moved, so the indicator is placed on the current page again with
            // no offset.
            indicator.onPageScrolled(currentIndex, 0.0f, 0);
        }
    }

    private void updateSelection(int index) {
        if (titleContainer == null) {
            return;
        }
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = titleContainer.getChildAt(i);
            if (child instanceof IPagerTitleView) {
                if (i == index) {
                    ((IPagerTitleView) child).onSelected(i, count);
                } else {
                    ((IPagerTitleView) child).onDeselected(i, count);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter == null) {
            return;
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = titleContainer.getChildCount();
        // An offset of 0 means the pager has settled, and the last page has no next title; at
        // position 1 with offset 0.3, title 1 leaves and title 2 enters, both with 0.3.
        if (positionOffset > 0.0f && position + 1 < count) {
            View leaving = titleContainer.getChildAt(position);
            View entering = titleContainer.getChildAt(position + 1);
            if (leaving instanceof IPagerTitleView) {
                ((IPagerTitleView) leaving).onLeave(position, count, positionOffset, true);
            }
            if (entering instanceof IPagerTitleView) {
                ((IPagerTitleView) entering).onEnter(position + 1, count, positionOffset, true);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        if (indicator != null) {
            indicator.onPageSelected(position);
            // A zero-offset scroll puts the indicator exactly on the selected page.
            indicator.onPageScrolled(position, 0.0f, 0);
        }
        updateSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) {
            // The adapter notifies the observer, which rebuilds this view through init.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }
}
