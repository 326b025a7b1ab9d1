package interstitial;

import android.app.Activity;

/** Stand-in for the ad SDK's interstitial request: the activity and what runs once it closes. */
public abstract class InterstitialBuilder<T extends InterstitialBuilder<T>> {
    protected final Activity activity;
    private Runnable onClosed;

    protected InterstitialBuilder(Activity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    public T setOnClosed(Runnable onClosed) {
        this.onClosed = onClosed;
        return (T) this;
    }

    /** Runs the closed callback; the stand-in calls it at once, as no ad is shown. */
    public void close() {
        if (onClosed != null) {
            onClosed.run();
        }
    }
}
