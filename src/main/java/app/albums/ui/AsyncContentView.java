/*
 * Base for pages that own a content view, attach it to a parent and load data off the UI thread. A
 * load goes from loadContent to loadAsync to execute2, which may drop the request, and then a
 * LoadTask on a ThreadPool executor calls loadWithArgument (by default loadInBackground) and posts
 * onLoaded (by default onLoadedData) back to the UI thread. The detached flag, read from both the
 * worker and the UI thread, stops a load before it starts and discards its result if the page was
 * detached in the meantime.
 */
package app.albums.ui;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import menu.MenuItem2;

import executor.ThreadPool;

public abstract class AsyncContentView implements menu.MenuPopup.Callback {

    protected BaseActivity activity;
    protected View contentView;
    /**
     * Starts true, so a task that runs before the first attach does nothing.
     */
    private final AtomicBoolean detached = new AtomicBoolean(true);
    /**
     * Set by subclasses; while positive, each request is dropped and the count reduced, so a value
     * of 2 drops the next two requests.
     */
    protected int skipCount = 0;

    public AsyncContentView(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the existing contentView; subclasses either assign it beforehand or override this,
     * since attach adds the returned view to the parent.
     */
    public View createView() {
        return contentView;
    }

    public void attach(ViewGroup parent) {
        detached.set(false);
        if (contentView == null) {
            contentView = createView();
        }
        // A view already in a parent is not added again, so repeated attach calls keep one copy.
        if (contentView.getParent() == null) {
            parent.addView(contentView);
        }
        if (hasContent()) {
            loadContent();
        }
    }

    public void detach() {
        detached.set(true);
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    public List getImages() {
        return null;
    }

    public List getCachedImages() {
        return null;
    }

    public List getPendingImages() {
        return null;
    }

    public boolean hasContent() {
        return true;
    }

    public void loadContent() {
        loadAsync(null);
    }

    public void loadAsync(Object arg) {
        if (useSerialExecutor()) {
            execute2(ThreadPool.getSerialExecutor(), arg);
        } else {
            execute2(ThreadPool.getDefaultExecutor(), arg);
        }
    }

    protected void execute2(Executor executor, Object arg) {
        // Each pending skip swallows one load request
        if (skipCount > 0) {
            skipCount--;
            return;
        }
        // The view's toString is the task tag, so every task from one view equals every other
        // regardless of payload.
        executor.execute(new LoadTask(toString(), arg));
    }

    protected boolean useSerialExecutor() {
        return false;
    }

    protected Object loadInBackground() {
        return null;
    }

    protected void onLoadedData(Object data) {
    }

    /**
     * Returns true when the page consumed the back press. Pages with nothing to leave keep this.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onViewChanged(MenuItem2 item, View clickedView) {
    }

    public View findCurrentItemView() {
        return null;
    }

    public int scrollToImage(ImageEntity entity) {
        return -1;
    }

    protected Object loadWithArgument(Object arg) {
        return loadInBackground();
    }

    protected void onLoaded(Object arg, Object result) {
        onLoadedData(result);
    }

    class LoadTask implements Runnable {
        private final Object payload;
        private final String tag;

        public LoadTask(String tag, Object payload) {
            this.tag = tag;
            this.payload = payload;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LoadTask other = (LoadTask) o;
            return tag.equals(other.tag);
        }

        @Override
        public int hashCode() {
            return tag.hashCode();
        }

        @Override
        public void run() {
            // Checked before the load and again on the UI thread, because detach can happen while
            // loadWithArgument is running.
            if (detached.get()) {
                return;
            }
            Object result = loadWithArgument(payload);
            activity.runOnUiThread(() -> {
                if (!detached.get()) {
                    onLoaded(payload, result);
                }
            });
        }
    }
}
