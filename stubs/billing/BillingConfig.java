package billing;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the billing library's set-up: the public key and the products on sale. */
public class BillingConfig {
    private final List<Product> products = new ArrayList<>();
    private String publicKey;

    public static BillingConfig builder() {
        return new BillingConfig();
    }

    public BillingConfig setPublicKey(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    public BillingConfig addProduct(Product product) {
        products.add(product);
        return this;
    }

    List<Product> getProducts() {
        return products;
    }
}
