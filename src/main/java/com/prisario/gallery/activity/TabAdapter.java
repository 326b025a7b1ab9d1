/*
 * Builds the tab strip for AddSelectPictureActivity: one title per page of the activity's pager
 * adapter and a rounded line indicator behind the current title, both coloured by the current
 * theme style. It reaches the pager and adapter through the activity's static accessors, so it
 * works only after the activity has created them.
 */
package com.prisario.gallery.activity;

import android.content.Context;

import util.DensityUtils;

import theme.ThemeManager;
import theme.ThemeStyle;

import abs.CommonNavigatorAdapter;
import abs.IPagerIndicator;
import abs.IPagerTitleView;
import display.UIUtil;
import indicators.LinePagerIndicator;
import titles.ColorTransitionPagerTitleView;

class TabAdapter extends CommonNavigatorAdapter {
    final AddSelectPictureActivity activity;

    TabAdapter(AddSelectPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return AddSelectPictureActivity.getPagerAdapter(activity).getCount();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // With the stroke at 0dp, the line is the full 44dp (in pixels) tall and both offsets are
        // 0; a 2dp stroke would shorten the line by 4dp and offset it by 2dp.
        float h = DensityUtils.dp2px(context, 44.0f);
        float strokeWidth = DensityUtils.dp2px(context, 0.0f);
        indicator.setLineHeight(h - 2.0f * strokeWidth);
        indicator.setXOffset(strokeWidth);
        // The 26dp radius matches the activity's indicator background.
        indicator.setRoundRadius(DensityUtils.dp2px(context, 26.0f));
        indicator.setYOffset(strokeWidth);
        indicator.setColor(ThemeManager.getInstance().getStyle().isVisible() ? 0xFFEFEFEF : 0x4DFFFFFF);
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int i) {
        ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
        CharSequence title = AddSelectPictureActivity.getPagerAdapter(activity).getPageTitle(i);
        // A null title leaves the view's text unset.
        if (title != null) {
            titleView.setText(title.toString());
        }
        titleView.applyDefaults();
        titleView.setTextSize(UIUtil.dip2px(context, 14.0));
        ThemeStyle style = ThemeManager.getInstance().getStyle();
        titleView.setSelectedColor(style.getSecondaryColor());
        // Unselected titles are black when the style reports isVisible and white otherwise; the
        // selected title uses the style's secondary color.
        titleView.setNormalColor(style.isVisible() ? 0xFF000000 : 0xFFFFFFFF);
        // Tapping a title calls setCurrentItem with that tab's index on the activity's pager; this is how pages
        // change, because swiping is turned off.
        titleView.setOnClickListener(v -> AddSelectPictureActivity.getViewPager(activity).setCurrentItem(i));
        return titleView;
    }
}
