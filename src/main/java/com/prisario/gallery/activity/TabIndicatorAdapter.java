/*
 * Builds the tab strip for AddPrivacyActivity's pager, with one colored title per page taken from
 * the activity's pager adapter and a rounded indicator behind the selected tab. Tapping a title
 * switches the pager to that page.
 */
package com.prisario.gallery.activity;

import android.content.Context;

import util.DensityUtils;

import theme.ThemeManager;
import theme.ThemeStyle;

import abs.CommonNavigatorAdapter;
import titles.ColorTransitionPagerTitleView;
import abs.IPagerIndicator;
import abs.IPagerTitleView;
import indicators.LinePagerIndicator;
import display.UIUtil;

class TabIndicatorAdapter extends CommonNavigatorAdapter {
    final AddPrivacyActivity activity;

    TabIndicatorAdapter(AddPrivacyActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return AddPrivacyActivity.getPagerAdapter(activity).getCount();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // Line height is the 44 dp container minus twice the padding; with 0 dp padding it is the
        // full 44 dp, and both offsets are 0. The 26 dp radius matches the strip background.
        float containerWidth = DensityUtils.dp2px(context, 44.0f);
        float horizontalPadding = DensityUtils.dp2px(context, 0.0f);
        indicator.setLineHeight(containerWidth - 2.0f * horizontalPadding);
        indicator.setXOffset(horizontalPadding);
        indicator.setRoundRadius(DensityUtils.dp2px(context, 26.0f));
        indicator.setYOffset(horizontalPadding);
        indicator.setColor(ThemeManager.getInstance().getStyle().isVisible() ? -1052689 : 1308622847);
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
        CharSequence pageTitle = AddPrivacyActivity.getPagerAdapter(activity).getPageTitle(index);
        if (pageTitle != null) {
            titleView.setText(pageTitle.toString());
        }
        titleView.applyDefaults();
        titleView.setTextSize(UIUtil.dip2px(context, 14.0));
        ThemeStyle theme = ThemeManager.getInstance().getStyle();
        // Selected titles use the theme's secondary color, while the normal color depends on
        // isVisible, as the activity's strip background does.
        titleView.setSelectedColor(theme.getSecondaryColor());
        titleView.setNormalColor(theme.isVisible() ? -16777216 : -1);
        titleView.setOnClickListener(v -> {
            AddPrivacyActivity.getViewPager(activity).setCurrentItem(index);
        });
        return titleView;
    }
}
