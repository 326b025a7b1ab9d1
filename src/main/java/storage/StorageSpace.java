package storage;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space of the device's shared storage.
 */
public final class StorageSpace {
    private StorageSpace() {
    }

    /**
     * Bytes free for the app on external storage; 0 when it cannot be read.
     */
    public static long getAvailableBytes() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }
}
