/*
 * Holds three paging numbers for a gift data type: start index, show count and limit, with
 * per-type defaults set by create. Examples: "banner" gives start 2, show 0, limit 10; "carousel"
 * gives 0, 10000, 10; "rate" gives 0, 0, 5; "popdialog" gives 0, 0, 2; "wall" gives 0, 0, 1000;
 * any other type, null included, gives 0, 0, 10.
 */
package app.prinolia;

public class GiftConfig {
    private int startIndex;
    private int showCount;
    private int limit;

    private GiftConfig() {}

    public static GiftConfig create(String dataType) {
        GiftConfig config = new GiftConfig();
        config.startIndex = defaultStartIndex(dataType);
        config.showCount = defaultShowCount(dataType);
        config.limit = defaultLimit(dataType);
        return config;
    }

    public static int defaultStartIndex(String dataType) {
        if ("banner".equals(dataType)) {
            // Banner data starts at index 2, skipping the first two items.
            return 2; // index从2开始，跳过前面2个数据
        }
        return 0;
    }

    public static int defaultShowCount(String dataType) {
        if ("carousel".equals(dataType)) {
            return 10000;
        }
        return 0;
    }

    public static int defaultLimit(String dataType) {
        if ("rate".equals(dataType)) {
            // Rate shows at most 5 items.
            return 5; // 最多只展示5个
        }
        if ("popdialog".equals(dataType)) {
            // The pop dialog shows at most 2 items.
            return 2; // 最多只展示2个
        }
        if ("wall".equals(dataType)) {
            return 1000;
        }
        return 10;
    }

    public int getLimit() {
        return limit;
    }

    public int getShowCount() {
        return showCount;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    @Override
    public String toString() {
        return "GiftConfig{" +
                "mStartIndex=" + startIndex +
                ", mShowCount=" + showCount +
                ", mLimit=" + limit +
                '}';
    }
}
