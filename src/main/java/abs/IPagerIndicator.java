package abs;

import java.util.List;

/**
 * The mark drawn under (or behind) the selected tab title.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Receives the bounds of every tab title, in tab order. */
    void onPositionDataProvide(List<PositionData> dataList);
}
