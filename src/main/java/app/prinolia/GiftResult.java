/*
 * Holds the gift entity list together with per-type GiftConfig entries. The constructor seeds
 * configs for eight types, and the other methods hash, count, preload, copy or mark the entities.
 */
package app.prinolia;

import util.StringUtils;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GiftResult {
    private final List giftEntities;
    private final Map giftConfigs;

    public GiftResult() {
        giftEntities = new ArrayList();
        giftConfigs = new HashMap();
        // 默认数据
        giftConfigs.put("wall", GiftConfig.create("wall"));
        giftConfigs.put("rate", GiftConfig.create("rate"));
        giftConfigs.put("list", GiftConfig.create("list"));
        giftConfigs.put("interstitial", GiftConfig.create("interstitial"));
        giftConfigs.put("popdialog", GiftConfig.create("popdialog"));
        giftConfigs.put("carousel", GiftConfig.create("carousel"));
        giftConfigs.put("sidebar", GiftConfig.create("sidebar"));
        giftConfigs.put("banner", GiftConfig.create("banner"));
    }

    public void clear() {
        giftConfigs.clear();
        giftEntities.clear();
    }

    public GiftConfig getGiftConfig(String key) {
        return ((GiftConfig) giftConfigs.get(key));
    }

    public Map getGiftConfigs() {
        return giftConfigs;
    }

    public List getGiftEntities() {
        return giftEntities;
    }

    /**
     * Mixes each entity as hash*31 plus the hashCode of its title joined with its package name, in
     * list order. The for-update runs after the body assigns the entity, and int overflow wraps.
     * An empty list returns 1.
     */
    public int computeHash() {
        int hash = 1;

        GiftEntity entity;
        for (Iterator iterator = giftEntities.iterator(); iterator.hasNext(); hash = hash * 31 + (entity.getTitle() + entity.getPackageName()).hashCode()) {
            entity = (GiftEntity) iterator.next();
        }

        return hash;
    }

    /**
     * An empty list returns 6 rather than 0; otherwise it counts the entities that
     * GiftFilter.isAvailable accepts.
     */
    public int countAvailable() {
        int count = 0;
        List entities = giftEntities;
        if (entities.isEmpty()) {
            return 6;
        }
        GiftEntity giftEntity;
        for (Iterator iterator = entities.iterator(); iterator.hasNext(); count += filter.GiftFilter.isAvailable(giftEntity) ? 1 : 0) {
            giftEntity = (GiftEntity) iterator.next();
        }

        return count;
    }

    public boolean isEmpty() {
        return giftEntities.isEmpty();
    }

    /**
     * Preloads icons for the first three entries; only the first entry's poster is preloaded, and
     * only when it has a URL, is not yet loaded and is not disabled.
     */
    public void preloadTopImages() {
        // 预加载前3个条目的图标
        for (int i = 0; i < giftEntities.size() && i < 3; i++) {
            GiftEntity entity = (GiftEntity) giftEntities.get(i);

            if (!entity.isIconPreloaded()) {
                image.ImagePreloader.preload(entity.getIconUrl());
            }

            // 第一个条目的海报图也一并预加载
            if (i == 0 && entity.getPosterUrl() != null && !entity.isPosterPreloaded() && !entity.isPosterDisabled()) {
                image.ImagePreloader.preload(entity.getPosterUrl());
            }
        }
    }

    /**
     * Copies references, so both results share the same entity and config objects afterwards.
     */
    public void copyFrom(GiftResult other) {
        giftConfigs.clear();
        giftEntities.clear();
        giftConfigs.putAll(other.giftConfigs);
        giftEntities.addAll(other.giftEntities);
    }

    /**
     * Marks only the first entity whose package name matches and returns true; it returns false
     * when nothing matches.
     */
    public boolean setEntityChecked(String packageName, boolean isChecked) {
        Iterator iterator = giftEntities.iterator();
        GiftEntity entity;
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            entity = (GiftEntity) iterator.next();
        } while (!StringUtils.isEqual(packageName, entity.getPackageName()));

        entity.setChecked(isChecked);
        return true;
    }

    @Override
    public String toString() {
        return "GiftResult{" +
                "mGiftConfigs=" + giftConfigs +
                ", mGiftEntities=" + giftEntities +
                '}';
    }
}
