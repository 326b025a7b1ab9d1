package slideshow;

import android.os.Handler;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Turns a memory's pages on its own: every 3 s the pager moves to the next image; after the last
 * image onFinished runs once. pause/resume hold and continue the show, stop starts it again from
 * the page shown, clear ends it for good.
 */
public class SlideshowController {
    private static final long INTERVAL = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewPager viewPager;
    private final Runnable onFinished;
    private int count;
    private boolean suspended;
    private boolean finished;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (suspended || finished) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            if (next >= count) {
                finished = true;
                onFinished.run();
                return;
            }
            viewPager.setCurrentItem(next, true);
            handler.postDelayed(this, INTERVAL);
        }
    };

    public SlideshowController(ViewPager viewPager, Runnable onFinished) {
        this.viewPager = viewPager;
        this.onFinished = onFinished;
    }

    public void setImages(List images) {
        count = images == null ? 0 : images.size();
    }

    /** Starts the show again from the page shown now. */
    public void stop() {
        handler.removeCallbacks(advance);
        finished = false;
        suspended = false;
        handler.postDelayed(advance, INTERVAL);
    }

    public void pause() {
        handler.removeCallbacks(advance);
        suspended = true;
    }

    public void resume() {
        if (finished) {
            return;
        }
        suspended = false;
        handler.removeCallbacks(advance);
        handler.postDelayed(advance, INTERVAL);
    }

    public boolean isSuspended() {
        return suspended;
    }

    /** Ends the show without calling onFinished. */
    public void clear() {
        handler.removeCallbacks(advance);
        finished = true;
        suspended = false;
    }
}
