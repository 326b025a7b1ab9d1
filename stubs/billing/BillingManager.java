package billing;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play billing library: it knows the products the app registers, answers that
 * nothing was ever bought and completes no purchase (every product stays unpaid).
 */
public class BillingManager {
    private static final BillingManager INSTANCE = new BillingManager();
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final Listeners<PurchaseListener> purchaseNotifier = new Listeners<>();
    private final Listeners<BillingListener> listeners = new Listeners<>();
    private boolean initialized;

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void init(BillingConfig config) {
        for (Product product : config.getProducts()) {
            products.put(product.getProductId(), product);
        }
        initialized = true;
    }

    /** No purchase is ever made, so the user is never a subscriber. */
    public boolean isVip() {
        return false;
    }

    public Product getProduct(String productId) {
        Product product = products.get(productId);
        return product != null ? product : Product.inApp(productId);
    }

    public Listeners<PurchaseListener> getPurchaseNotifier() {
        return purchaseNotifier;
    }

    public Listeners<BillingListener> getListeners() {
        return listeners;
    }

    /** Reports every product as it stands: unpaid. */
    public void queryPurchases() {
        for (Product product : products.values()) {
            for (BillingListener listener : listeners.snapshot()) {
                listener.onPurchaseUpdate(1, product);
            }
        }
    }

    public void restorePurchases() {
        queryPurchases();
    }

    /** The store is not reachable: the purchase flow ends with nothing bought. */
    public void purchase(Activity activity, String productId) {
        Product product = getProduct(productId);
        for (BillingListener listener : listeners.snapshot()) {
            listener.onPurchaseUpdate(2, product);
        }
        for (PurchaseListener listener : purchaseNotifier.snapshot()) {
            listener.onPurchase(productId, product);
        }
    }

    public static class Listeners<T> {
        private final java.util.List<T> list = new java.util.concurrent.CopyOnWriteArrayList<>();

        public void addListener(T listener) {
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }

        public void removeListener(T listener) {
            list.remove(listener);
        }

        java.util.List<T> snapshot() {
            return list;
        }
    }
}
