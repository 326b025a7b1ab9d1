/*
 * Supplies the MemoryAddActivity tab strip: one title per pager page and a rounded indicator
 * behind the selected one. Colors come from the current theme. Tapping a title switches the pager,
 * the only way pages change there.
 */
package com.prisario.gallery.activity;

import android.content.Context;

import util.DensityUtils;

import theme.ThemeManager;
import theme.ThemeStyle;

import display.UIUtil;

import indicators.LinePagerIndicator;

import abs.CommonNavigatorAdapter;
import abs.IPagerIndicator;
import abs.IPagerTitleView;

import titles.ColorTransitionPagerTitleView;

class TitleAdapter extends CommonNavigatorAdapter {
    final MemoryAddActivity activity;

    TitleAdapter(MemoryAddActivity memoryAddActivity) {
        this.activity = memoryAddActivity;
    }

    @Override
    public int getCount() {
        return MemoryAddActivity.getPagerAdapter(activity).getCount();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        float width = DensityUtils.dp2px(context, 44.0f);
        float padding = DensityUtils.dp2px(context, 0.0f);
        // The height is 44dp minus twice a zero padding, so 44dp; with its 26dp radius it matches
        // the background from createIndicatorBackground.
        indicator.setLineHeight(width - (2.0f * padding));
        indicator.setXOffset(padding);
        indicator.setRoundRadius(DensityUtils.dp2px(context, 26.0f));
        indicator.setYOffset(padding);
        indicator.setColor(ThemeManager.getInstance().getStyle().isVisible() ? -1052689 : 1308622847);
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
        CharSequence title = MemoryAddActivity.getPagerAdapter(activity).getPageTitle(index);
        if (title != null) {
            titleView.setText(title.toString());
        }
        titleView.applyDefaults();
        titleView.setTextSize(UIUtil.dip2px(context, 14.0d));
        ThemeStyle style = ThemeManager.getInstance().getStyle();
        titleView.setNormalColor(style.getSecondaryColor());
        // Unselected titles use the theme's secondary color; the selected color is one of two
        // fixed values picked by isVisible, as with the indicator.
        titleView.setSelectedColor(style.isVisible() ? -16777216 : -1);
        // A tap moves the pager to this title's page, since swiping is off there.
        titleView.setOnClickListener(v -> MemoryAddActivity.getViewPager(activity).setCurrentItem(index));
        return titleView;
    }
}
