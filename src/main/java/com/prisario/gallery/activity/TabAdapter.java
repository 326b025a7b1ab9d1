package com.prisario.gallery.activity;

import android.content.Context;

import util.DensityUtils;

import theme.ThemeManager;
import theme.ThemeStyle;

import vd.b_2;

import xd.a_2;
import xd.c_2;
import xd.d_2;

/**
 * Supplies tabs to the indicator. It reads the count and titles from the activity's pager adapter
 * on every call, so it follows the page order set in setupPager.
 */
class TabAdapter extends a_2 {
    final AddSelectPictureActivity activity;

    TabAdapter(AddSelectPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public int a() {
        return AddSelectPictureActivity.getPagerAdapter(activity).getCount();
    }

    @Override
    public c_2 b(Context context) {
        yd.a_2 indicator = new yd.a_2(context);
        float h = DensityUtils.dp2px(context, 44.0f);
        // The stroke is 0dp, so the height passed below is the full 44dp.
        float strokeWidth = DensityUtils.dp2px(context, 0.0f);
        indicator.d(h - 2.0f * strokeWidth);
        indicator.f(strokeWidth);
        indicator.e(DensityUtils.dp2px(context, 26.0f));
        indicator.g(strokeWidth);
        indicator.c(ThemeManager.getInstance().getStyle().isDark() ? 0xFFEFEFEF : 0x4DFFFFFF);
        return indicator;
    }

    @Override
    public d_2 c(Context context, int i) {
        ae.a_2 titleView = new ae.a_2(context);
        CharSequence title = AddSelectPictureActivity.getPagerAdapter(activity).getPageTitle(i);
        if (title != null) {
            titleView.o(title.toString());
        }
        titleView.n();
        titleView.q(b_2.a(context, 14.0));
        ThemeStyle style = ThemeManager.getInstance().getStyle();
        titleView.p(style.getSecondaryColor());
        titleView.m(style.isDark() ? 0xFF000000 : 0xFFFFFFFF);
        // Tapping a title calls R with that tab's index on the activity's pager; this is how pages
        // change, because swiping is turned off.
        titleView.setOnClickListener(v -> AddSelectPictureActivity.getViewPager(activity).R(i));
        return titleView;
    }
}
