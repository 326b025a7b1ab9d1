/*
 * Reads total device RAM from ActivityManager once, caches it, and offers a rounded gigabyte view.
 */
package app.gallery.album;

import android.app.ActivityManager;
import android.content.Context;

import com.lb.library.AppHelper;

public abstract class MemoryInfoHelper {
    private static long totalMemory;

    public static long getTotalMemory() {
        long mem = totalMemory;
        // A positive cached value is returned at once. A value of 0 means not yet read or a failed
        // read, so the lookup is retried on later calls.
        if (mem > 0) {
            return mem;
        }
        try {
            ActivityManager am = (ActivityManager)
                    AppHelper.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            if (am != null) {
                am.getMemoryInfo(mi);
                totalMemory = mi.totalMem;
            }
        } catch (Exception ignore) {
        }
        mem = totalMemory;
        return mem;
    }

    public static int getTotalMemoryGb() {
        long mem = getTotalMemory();
        // Uses decimal gigabytes, rounded: 5,800,000,000 bytes gives 5.8 and so 6, and an unknown
        // size gives 0.
        return mem <= 0 ? 0 : Math.round((float) mem / 1000000000.0f);
    }
}
