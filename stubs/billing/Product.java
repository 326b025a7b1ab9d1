package billing;

/** Stand-in for a billing product: a subscription or a one-time item, never purchased here. */
public class Product {
    private final String productId;
    private final boolean subscription;

    private Product(String productId, boolean subscription) {
        this.productId = productId;
        this.subscription = subscription;
    }

    public static Product subscription(String productId, String basePlanId, String offerTag) {
        return new Product(productId, true);
    }

    public static Product inApp(String productId) {
        return new Product(productId, false);
    }

    public String getProductId() {
        return productId;
    }

    public boolean isSubscription() {
        return subscription;
    }

    public boolean isPurchased() {
        return false;
    }

    /** The store gives no price while it is not reachable. */
    public String getPriceText() {
        return "";
    }

    public long getPriceMicros() {
        return 0L;
    }

    public String getCurrencyCode() {
        return "";
    }
}
