package scan;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One gallery scan of the scan screen. scan runs on the calling (worker) thread and reports to
 * the listener; its result is the flat group list (header, images, header, ...).
 */
public abstract class ScanController {
    private volatile boolean cancelled;

    public void scan(Context context, List items, ScanListener listener) {
        cancelled = false;
        List<ImageEntity> images = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                if (item instanceof ImageEntity && !((ImageEntity) item).isVideo()) {
                    images.add((ImageEntity) item);
                }
            }
        }
        List result = findGroups(images, listener);
        if (!cancelled) {
            listener.onScanFinished(result);
        }
    }

    /** Stops a running scan; no result is reported then. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    protected abstract List findGroups(List<ImageEntity> images, ScanListener listener);

    public interface ScanListener {
        /** Number of pictures found so far, in all their groups. */
        void onCountChanged(int count);

        /** index of count images looked at. */
        void onScanProgress(int index, int count);

        void onScanFinished(Object result);
    }
}
