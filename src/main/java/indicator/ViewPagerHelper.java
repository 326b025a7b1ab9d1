/*
 * Links a ViewPager to a MagicIndicator by forwarding all three page-change callbacks unchanged.
 * It then tells the indicator which page is already shown.
 */
package indicator;

import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.view.magicindicator.MagicIndicator;

/**
 * Feeds a ViewPager's page callbacks to a MagicIndicator and selects the pager's current page.
 */
public final class ViewPagerHelper {
    private ViewPagerHelper() {
    }

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // The listener only reports later changes, so this call brings the indicator in line with
        // the page current at bind time.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
