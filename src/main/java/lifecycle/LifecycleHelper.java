package lifecycle;

import android.app.Activity;

import com.lb.library.AppHelper;

import app.gallery.album.AdController;

/**
 * Notices when a root screen comes back from outside the app (no other screen of the app was
 * in front since it paused) and then asks for the launch ad.
 */
public class LifecycleHelper {
    private final Activity activity;
    private boolean paused;
    private int resumeCountAtPause;

    public LifecycleHelper(Activity activity) {
        this.activity = activity;
    }

    public void pause() {
        paused = true;
        resumeCountAtPause = AppHelper.getInstance().getResumeCount();
    }

    /**
     * Called after the screen's own resume was counted, so one more than at pause means it is the
     * only screen that came to the front.
     */
    public void resume() {
        if (paused && !activity.isFinishing() && AppHelper.getInstance().getResumeCount() == resumeCountAtPause + 1) {
            AdController.setPendingAdShow(true);
        }
        paused = false;
    }
}
