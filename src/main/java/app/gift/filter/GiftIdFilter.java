/*
 * Looks up a gift by keyword against each gift's primary and secondary key and marks the gift it
 * matches. Only a primary match returns the gift; a secondary match marks the gift and returns
 * null.
 */
package app.gift.filter;

import com.prisario.appwall.GiftEntity;

import java.util.List;

/**
 * 根据标识查找礼物
 * <p>
 * 与第二标识匹配时只做标记，不返回礼物
 */
public class GiftIdFilter implements GiftFilter {

    private String keyword;

    public GiftIdFilter(String gifId) {
        this.keyword = gifId;
    }

    @Override
    public GiftEntity filter(List<GiftEntity> gifts) {
        // A null keyword matches nothing.
        if (keyword != null) {
            for (GiftEntity gift : gifts) {
                if (keyword.equals(gift.getPrimaryKey())) {
                    gift.setPrimaryMatched(true);
                    return gift;
                } else if (keyword.equals(gift.getSecondaryKey())) {
                    gift.setSecondaryMatched(true);
                    return null;
                }
            }
        }
        return null;
    }
}
