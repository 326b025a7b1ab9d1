package com.prisario.gallery.activity;

import android.content.Context;

import util.DensityUtils;

import theme.ThemeManager;
import theme.ThemeStyle;

import uiutil.UnitUtils;

import indicators.PillIndicator;

import navigatorapi.TabIndicator;
import navigatorapi.TabNavigatorAdapter;
import navigatorapi.TabTitleView;

import titles.TabTitle;

/**
 * Supplies tab titles and the pill indicator for MemoryAddActivity. Count and titles come from its
 * pager adapter, so tab order matches page order.
 */
class TitleAdapter extends TabNavigatorAdapter {
    final MemoryAddActivity activity;

    TitleAdapter(MemoryAddActivity memoryAddActivity) {
        this.activity = memoryAddActivity;
    }

    @Override
    public int getCount() {
        return MemoryAddActivity.getPagerAdapter(activity).getCount();
    }

    @Override
    public TabIndicator getIndicator(Context context) {
        PillIndicator indicator = new PillIndicator(context);
        float width = DensityUtils.dp2px(context, 44.0f);
        float padding = DensityUtils.dp2px(context, 0.0f);
        // With padding 0 the pill is the full 44dp. Each pixel of padding shrinks it by two, one
        // per side.
        indicator.setLineHeight(width - (2.0f * padding));
        indicator.setXOffset(padding);
        indicator.setRoundRadius(DensityUtils.dp2px(context, 26.0f));
        indicator.setYOffset(padding);
        // The fill follows the theme's isVisible flag, like the indicator background.
        indicator.setFillColor(ThemeManager.getInstance().getStyle().isVisible() ? -1052689 : 1308622847);
        return indicator;
    }

    @Override
    public TabTitleView getTitleView(Context context, int index) {
        TabTitle titleView = new TabTitle(context);
        CharSequence title = MemoryAddActivity.getPagerAdapter(activity).getPageTitle(index);
        if (title != null) {
            titleView.setTitle(title.toString());
        }
        titleView.setupDefaultStyle();
        titleView.setTitleSize(UnitUtils.dpToPx(context, 14.0d));
        ThemeStyle style = ThemeManager.getInstance().getStyle();
        titleView.setNormalColor(style.getSecondaryColor());
        titleView.setSelectedColor(style.isVisible() ? -16777216 : -1);
        // Tapping a title is the only way to change page, since swiping is disabled.
        titleView.setOnClickListener(v -> MemoryAddActivity.getViewPager(activity).setCurrentItem(index));
        return titleView;
    }
}
