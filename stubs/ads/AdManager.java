package ads;

import android.app.Activity;
import android.content.Context;

import app.gift.filter.GiftFilter;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import observer.DataObserver;

/**
 * Stand-in for the ad and gift-wall SDK: it is set up and released like the real one, but it
 * never has an ad or a gift to offer (the list is empty and nothing is ever loaded).
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private final GiftList giftList = new GiftList();
    private final List<DataObserver.DataListener> listeners = new ArrayList<>();
    private final AdProvider adProvider = new AdProvider();
    private AdManagerConfig config;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdManagerConfig config) {
        this.config = config;
    }

    public void release() {
        listeners.clear();
    }

    public GiftList getGiftList() {
        return giftList;
    }

    /** Count of gifts not yet seen: always 0, as no gift is offered. */
    public int getCount() {
        return giftList.gifts.size();
    }

    public void addListener(DataObserver.DataListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DataObserver.DataListener listener) {
        listeners.remove(listener);
    }

    /** The gift wall has nothing to show. */
    public void showDialog(Activity activity) {
    }

    public void showPrinoLia(Activity activity) {
    }

    public AdProvider getAdProvider() {
        return adProvider;
    }

    public static class GiftList {
        private final List<GiftEntity> gifts = new ArrayList<>();

        public Object find(GiftFilter filter) {
            return filter.filter(gifts);
        }
    }

    public static class AdProvider {
        /** No ad is ever loaded. */
        public LoadedAd findAd(String network, String placement) {
            return null;
        }
    }
}
