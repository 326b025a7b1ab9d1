/*
 * Runs a similar-image search on a background thread. start keeps only the non-video ImageEntity
 * items, stops any earlier search and launches a thread that hashes each image, groups the images
 * via ImageGroups.similar and hands the flattened groups to the callback. The worker field links
 * the two sides: each thread keeps checking that it is still the current worker, so a later start
 * or stop makes an older thread return without reporting.
 */
package scan;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The cleaner's similar-photo search. start runs it on a thread of its own; a new start or stop
 * drops a running search without a result.
 */
public class Scanner {
    /**
     * volatile so the search thread sees the writes made by start and stop without taking the
     * lock.
     */
    private volatile Thread worker;

    public synchronized void start(Context context, List items, ScanCallbacks.ScanCallback callback) {
        stop();
        List<ImageEntity> images = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                if (item instanceof ImageEntity && !((ImageEntity) item).isVideo()) {
                    images.add((ImageEntity) item);
                }
            }
        }
        Thread thread = new Thread(() -> run(images, callback), "similar-scan");
        worker = thread;
        thread.start();
    }

    public synchronized void stop() {
        Thread thread = worker;
        // Clearing worker is what makes the running thread's isStopped turn true; the loops here
        // check isStopped, not the interrupt flag.
        worker = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private boolean isStopped(Thread self) {
        return worker != self;
    }

    private void run(List<ImageEntity> images, ScanCallbacks.ScanCallback callback) {
        Thread self = Thread.currentThread();
        Long[] hashes = new Long[images.size()];
        for (int i = 0; i < images.size(); i++) {
            if (isStopped(self)) {
                return;
            }
            hashes[i] = ImageHash.differenceHash(images.get(i).getPath());
            // Hashing progress goes to onScanCountChanged, grouping progress to onScanProgress.
            callback.onScanCountChanged(i + 1, images.size());
        }
        List<List<ImageEntity>> groups = ImageGroups.similar(images, hashes, () -> isStopped(self), callback::onScanProgress);
        // A search stopped during grouping drops its groups instead of reporting them.
        if (!isStopped(self)) {
            callback.onScanFinished(ImageGroups.flatten(groups));
        }
    }
}
