/*
 * Selects the gifts that may be offered relative to a reference gift. A gift passes when it is not
 * installed, its resolution is at least the reference's (above it when not inclusive), its
 * secondary key is non-null, and it is not excluded. Input order is kept.
 */
package app.gift.filter;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤出
 * 1. 分辨率适合的
 * 2. 未安装的
 * 3. 第二标识不为空且未被排除的
 */
public class GiftAvailableFilter implements GiftFilter {

    private boolean inclusive;
    private GiftEntity entity;

    /**
     * inclusive decides whether a gift with the same resolution as entity passes.
     */
    public GiftAvailableFilter(GiftEntity entity, boolean inclusive) {
        this.entity = entity;
        this.inclusive = inclusive;
    }

    @Override
    public List<GiftEntity> filter(List<GiftEntity> giftEntities) {
        List<GiftEntity> resultList = new ArrayList<>();
        // Without a reference gift nothing passes.
        if (entity == null) {
            return resultList;
        }

        int minResolution = entity.getResolution();
        boolean compatible = inclusive;
        // Raising the bound by one turns >= into >. With resolution 3 and inclusive false,
        // minResolution is 4 and a gift at 3 is dropped.
        if (!compatible) {
            minResolution++;
        }
        for (GiftEntity gift : giftEntities) {
            if (gift.isInstalled()) { //已经安装的
                continue;
            }
            if (gift.getResolution() < minResolution) {  //分辨率不适合的
                continue;
            }
            // An empty secondary key still passes; only null is rejected.
            if (gift.getSecondaryKey() == null) { //没有第二标识的
                continue;
            }
            if (gift.isExcluded()) { //被排除的
                continue;
            }
            resultList.add(gift);
        }
        return resultList;
    }
}
