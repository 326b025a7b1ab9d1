/*
 * Keeps MainActivity's current page in step with the pager. The page being left is told it is
 * hidden, the new one becomes current, and its index is saved so setupPages reopens it.
 */
package com.prisario.gallery.activity;

import androidx.viewpager.widget.ViewPager;

import app.gallery.AppPreferences;
import app.gallery.ClickGuard;

import app.albums.ui.AbstractGalleryPage;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    PageChangeListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (MainActivity.getCurrentAdapter(activity) != null) {
            MainActivity.getCurrentAdapter(activity).onPageHidden();
        }
        MainActivity.setCurrentAdapter(activity, (AbstractGalleryPage) MainActivity.getAdapterList(activity).get(position));
        ClickGuard.reset(activity);
        // The options menu is rebuilt for the newly current page.
        activity.invalidateOptionsMenu();
        AppPreferences.getInstance().setMainLastIndex(position);
    }
}
