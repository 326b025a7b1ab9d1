package filter;

import com.prisario.appwall.GiftEntity;

/**
 * Rules the gift wall counts a gift by.
 */
public final class GiftFilter {
    private GiftFilter() {
    }

    /**
     * A gift can still be offered while its app is not installed and it has not been excluded.
     */
    public static boolean isAvailable(GiftEntity gift) {
        return gift != null && !gift.isInstalled() && !gift.isExcluded();
    }
}
