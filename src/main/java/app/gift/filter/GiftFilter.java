package app.gift.filter;

import com.prisario.appwall.GiftEntity;

import java.util.List;

/**
 * 礼物过滤器
 */
public interface GiftFilter {

    /**
     * 根据规则过滤礼物列表
     *
     * @param gifts 礼物列表
     * @return 过滤后的或者过滤的结果
     */
    Object filter(List<GiftEntity> gifts);

}
