/*
 * Supplies view pager pages from a fixed list of AsyncContentView objects. Each page attaches
 * itself to the pager container when instantiated and detaches when destroyed. The
 * AsyncContentView itself is the page key, and titles come from a parallel list that is reused
 * cyclically.
 */
package gallery.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.albums.ui.AsyncContentView;

import java.util.List;

public class CollagePagerAdapter extends PagerAdapter {
    private final List<AsyncContentView> pages;
    private final List<String> titles;


    public CollagePagerAdapter(List<AsyncContentView> pages, List<String> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        AsyncContentView contentView = pages.get(position);
        contentView.detach();
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as gone after a data-set
        // change, so all pages are destroyed and instantiated again.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo repeats titles when there are fewer titles than pages: with two titles,
        // position 3 uses index 1. A null list gives an empty title, and an empty list would throw
        // ArithmeticException on the modulo.
        return titles != null ? titles.get(position % titles.size()) : "";
    }

    @Override
    public Object instantiateItem(View container, int position) {
        AsyncContentView contentView = pages.get(position);
        contentView.attach((ViewGroup) container);
        return contentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((AsyncContentView) object).createView();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }
}
