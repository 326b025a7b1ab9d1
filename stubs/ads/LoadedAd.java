package ads;

import android.app.Activity;

/** Stand-in for a loaded ad; the stand-in SDK never hands one out. */
public interface LoadedAd {
    void show(Activity activity);
}
