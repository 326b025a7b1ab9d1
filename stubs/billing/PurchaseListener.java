package billing;

/** Stand-in for the billing library's purchase callback. */
public interface PurchaseListener {
    void onPurchase(String sku, Product purchaseData);
}
