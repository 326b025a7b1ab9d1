/*
 * Draws a row of title tabs for a ViewPager, built once from the adapter when setViewPager is
 * called. The pager's scroll callbacks store the current page and fraction, and onDraw slides the
 * indicator line between that tab and the next. Selecting a page recolours the titles and scrolls
 * the strip to centre the tab. Colours can be set before or after the pager; titles are recoloured
 * each time.
 */
package com.prisario.gallery.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tabs for a ViewPager's pages, titled by the adapter's page titles. A tab shows its page when
 * tapped; a line under the tabs follows the pager as it scrolls, and the selected tab's title
 * takes the selected colour.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabs;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private ViewPager pager;
    /**
     * Also the indicator's first colour, copied into the paint in the constructor; later text
     * colour changes do not change the line.
     */
    private int selectedColor = 0xFF3F7FFF;
    private int normalColor = 0xFF888888;
    /**
     * The page the pager is scrolling from and how far it is toward the next one, 0 to 1, as
     * reported by onPageScrolled.
     */
    private int scrollPosition;
    private float scrollOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A scroll view draws nothing of its own by default, so this is needed for onDraw to paint
        // the indicator.
        setWillNotDraw(false);
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(selectedColor);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The line's colour and the selected title's colour. */
    public void setColors(int indicatorColor, int selectedTextColor) {
        setIndicatorColor(indicatorColor);
        this.selectedColor = selectedTextColor;
        updateTitles();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setTextColors(int selectedTextColor, int normalTextColor) {
        this.selectedColor = selectedTextColor;
        this.normalColor = normalTextColor;
        updateTitles();
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollPosition = position;
                scrollOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTitles();
                View tab = tabs.getChildAt(position);
                if (tab != null) {
                    // Scrolls so the tab sits in the middle: with a strip 400 wide and a tab at
                    // left 500 and 100 wide, the target is 500 - (400 - 100) / 2 = 350.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        buildTabs();
    }

    private void buildTabs() {
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // An adapter that is missing gives no tabs; tabs are only built here, so a later change in
        // page count is not shown until setViewPager runs again.
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            // Copied to a final local so each click listener keeps its own page index.
            int index = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(index));
            // Width 0 with weight 1 lets the tabs share the row's width equally.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // Starts the indicator at the current page before any scroll callback arrives.
        scrollPosition = pager.getCurrentItem();
        updateTitles();
    }

    private void updateTitles() {
        // Before a pager is set, tab 0 counts as selected; every child is a TextView because
        // buildTabs adds nothing else.
        int current = pager == null ? 0 : pager.getCurrentItem();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == current ? selectedColor : normalColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(scrollPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabs.getChildAt(scrollPosition + 1);
        // Moves both edges toward the next tab in step with the swipe: tab 0 spans 0 to 100, tab 1
        // spans 100 to 220, and at offset 0.5 the line spans 50 to 160.
        if (next != null && scrollOffset > 0) {
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        int height = getHeight();
        // The line sits along the bottom edge, indicatorHeight (3dp) tall.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
