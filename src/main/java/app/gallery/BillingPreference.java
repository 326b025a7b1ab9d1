/*
 * Singleton for the "billing_preference" store that BillingHelper uses for its persisted counters.
 */
package app.gallery;

public class BillingPreference extends prefs.BasePreferences {
    private static BillingPreference instance;

    public BillingPreference() {
        super("billing_preference");
    }

    /**
     * Double-checked lazy creation; the public constructor still allows extra instances outside
     * this accessor.
     */
    public static BillingPreference getInstance() {
        if (instance == null) {
            synchronized (BillingPreference.class) {
                if (instance == null) {
                    instance = new BillingPreference();
                }
            }
        }
        return instance;
    }
}
