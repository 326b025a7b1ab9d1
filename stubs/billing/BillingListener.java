package billing;

/** Stand-in for the billing library's product-state callback (type 1 query, 2 purchase, 3 cached). */
public interface BillingListener {
    void onPurchaseUpdate(int type, Product item);
}
