package subscription;

import android.app.Activity;
import android.content.Context;

import java.util.function.Consumer;

/**
 * Stand-in for the store's subscription service: the user's choice of whether to be offered
 * subscriptions is kept, and the store answers that no subscription is available or held.
 */
public class SubscriptionManager {
    private static final SubscriptionManager INSTANCE = new SubscriptionManager();
    private boolean enabled = true;

    public static SubscriptionManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void queryStatus(Context context, Consumer<Status> callback) {
        callback.accept(new Status(false));
    }

    /** The store's subscription page cannot be opened here. */
    public void showSubscriptions(Activity activity) {
    }

    public static class Status {
        private final boolean available;

        Status(boolean available) {
            this.available = available;
        }

        public boolean isAvailable() {
            return available;
        }
    }
}
