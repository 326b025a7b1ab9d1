/*
 * ViewPager adapter over a fixed list of ready-made page views, where each view is also the page's
 * key object. Pages are added to and removed from the container by index, and titles come from a
 * separate list that repeats when it is shorter. Every page is reported as changed, so
 * notifyDataSetChanged rebuilds all of them.
 */
package gallery.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class CoverPagerAdapter extends PagerAdapter {
    /**
     * Each entry must be a View, and it is cast when a page is shown or removed.
     */
    private final List pages;
    private final List titles;

    public CoverPagerAdapter(List list, List list2) {
        pages = list;
        titles = list2;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) pages.get(i));
    }

    @Override
    public int getCount() {
        // A null page list shows an empty pager.
        return pages != null ? pages.size() : 0;
    }

    @Override
    public int getItemPosition(Object obj) {
        // -2 is PagerAdapter.POSITION_NONE. It makes the ViewPager drop and re-create every page
        // after notifyDataSetChanged.
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // Titles repeat by index modulo their count. For example, with 2 titles, page 3 gets title
        // 3 % 2 = 1. A null title list gives an empty title.
        return titles != null ? (CharSequence) titles.get(i % titles.size()) : "";
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // The page view is added to the container and returned as its key. isViewFromObject
        // depends on that identity.
        viewGroup.addView((View) pages.get(i));
        return pages.get(i);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Reference comparison, because instantiateItem uses the view itself as the key.
        return view == obj;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState ignores whatever it is given.
        return null;
    }

    @Override
    public void startUpdate(View view) {
    }
}
