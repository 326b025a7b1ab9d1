package ads;

import android.app.Activity;

/** Stand-in for the ad SDK's show rules: an ad is shown only over a live activity. */
public final class AdConditions {
    private AdConditions() {
    }

    public static boolean canShow(Activity activity) {
        return activity != null && !activity.isFinishing();
    }
}
