package com.prisario.gallery.view.navigationbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import theme.ThemeManager;
import theme.ThemeStyle;

/**
 * The main screen's bottom bar: one tab per page, each an icon over a title. Tapping a tab
 * selects it and reports its index; with a ViewPager attached the bar and the pager follow each
 * other. Tabs come from the layout's children or from addTab. The selected tab is marked
 * selected (for state-list art) and drawn at full strength in the theme colour, the others dimmed.
 */
public class NavigationLayout extends LinearLayout {
    private OnTabSelectedListener listener;
    private ViewPager viewPager;
    private int currentTab = -1;

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    public NavigationLayout(Context context) {
        this(context, null);
    }

    public NavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            bindTab(getChildAt(i), i);
        }
        if (getChildCount() > 0) {
            setCurrentTab(0);
        }
    }

    private void bindTab(View tab, int index) {
        tab.setOnClickListener(v -> selectTab(index, true));
    }

    /** Adds a tab showing iconRes over title. */
    public void addTab(int iconRes, CharSequence title) {
        Context context = getContext();
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
        tab.addView(icon, new LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText(title);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setGravity(Gravity.CENTER);
        tab.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        int index = getChildCount();
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        bindTab(tab, index);
        if (currentTab < 0) {
            setCurrentTab(0);
        } else {
            markTabs();
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Keeps the selected tab and the pager's page the same. */
    public void setupWithViewPager(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position, false);
            }
        });
        setCurrentTab(pager.getCurrentItem());
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Selects a tab without reporting it. */
    public void setCurrentTab(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        currentTab = index;
        markTabs();
    }

    private void selectTab(int index, boolean fromUser) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        boolean changed = index != currentTab;
        currentTab = index;
        markTabs();
        if (fromUser && viewPager != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, false);
        }
        if (changed && listener != null) {
            listener.onTabSelected(index);
        }
    }

    /** Also called when the theme changes: the selected tab shows the theme colour, the others its text colour. */
    public void markTabs() {
        ThemeStyle style = ThemeManager.getInstance().getStyle();
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == currentTab);
            tab.setAlpha(i == currentTab ? 1f : 0.6f);
            int color = i == currentTab ? style.getThemeColor() : style.getTextColor();
            for (int j = 0; tab instanceof ViewGroup && j < ((ViewGroup) tab).getChildCount(); j++) {
                View part = ((ViewGroup) tab).getChildAt(j);
                if (part instanceof ImageView) {
                    ((ImageView) part).setColorFilter(color, PorterDuff.Mode.SRC_IN);
                } else if (part instanceof TextView) {
                    ((TextView) part).setTextColor(color);
                }
            }
        }
    }
}
