/*
 * Finds the first gift in list order that equals the target by GiftEntity.equals, or null if none
 * does.
 */
package app.gift.filter;

import com.prisario.appwall.GiftEntity;

import java.util.List;

/**
 * 查找相同的礼物
 */
public class GiftEqualsFilter implements GiftFilter {

    private GiftEntity target;

    public GiftEqualsFilter(GiftEntity target) {
        this.target = target;
    }

    @Override
    public GiftEntity filter(List<GiftEntity> gifts) {
        for (GiftEntity gift : gifts) {
            if (gift.equals(target)) {
                return gift;
            }
        }
        return null;
    }
}
