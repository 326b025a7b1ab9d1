/*
 * Compresses a list of photos in place on a new worker thread. For each photo, compress decodes
 * the file, writes it as JPEG at quality 80 to a hidden temp file in the same folder, and copies a
 * fixed set of EXIF tags over. The temp file replaces the original only when it is smaller, and
 * the original modified time is kept. After the loop, the photos that changed get their new sizes
 * in one database update. Progress goes out once per photo; the finish event goes out even when
 * stop ended the loop early.
 */
package compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.exifinterface.media.ExifInterface;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.events.MainThreadBus;
import app.media.MediaScanner;
import cleaning.CleanFinishEvent;
import cleaning.CleanProgressEvent;
import gallery.db.MediaDatabase;

/**
 * Makes large photos smaller in place: each photo is encoded again as JPEG at quality 80 (its
 * EXIF data copied over) and replaces the original only when the result is smaller. Progress and
 * the result go out as CleanProgressEvent and CleanFinishEvent on the main bus.
 */
public class CompressCleaner {
    private static final int QUALITY = 80;

    /**
     * Volatile because stop sets it on the caller's thread while the worker thread reads it.
     */
    private volatile boolean stopped;

    public void start(Context context, List entities) {
        stopped = false;
        List<ImageEntity> images = new ArrayList<>();
        if (entities != null) {
            for (Object entity : entities) {
                // Only ImageEntity items that are not videos are kept; anything else is skipped
                // without notice.
                if (entity instanceof ImageEntity && !((ImageEntity) entity).isVideo()) {
                    images.add((ImageEntity) entity);
                }
            }
        }
        // Each call starts its own thread.
        new Thread(() -> run(images), "compress-clean").start();
    }

    /** The photo being compressed is finished; the rest are left as they are. */
    public void stop() {
        stopped = true;
    }

    private void run(List<ImageEntity> images) {
        int count = 0;
        long saved = 0;
        List<ImageEntity> changed = new ArrayList<>();
        // The stop flag is checked only before each photo, so a photo already under way is
        // finished.
        for (int i = 0; i < images.size() && !stopped; i++) {
            ImageEntity image = images.get(i);
            long before = new File(image.getPath()).length();
            long after = compress(image.getPath());
            // compress returns 0 when the file was left as it was, so only real savings are
            // counted.
            if (after > 0 && after < before) {
                count++;
                saved += before - after;
                image.setSize(after);
                changed.add(image);
                MediaScanner.scan(image.getPath());
            }
            // Percentage of photos handled so far: with 3 photos this posts 33, 66 and then 100.
            MainThreadBus.getInstance().post(new CleanProgressEvent((i + 1) * 100 / images.size()));
        }
        if (!changed.isEmpty()) {
            MediaDatabase.getInstance().updateImages(changed);
        }
        // Carries the whole input list, the number of photos replaced and the bytes saved.
        MainThreadBus.getInstance().post(new CleanFinishEvent(images, count, saved));
    }

    /**
     * Returns the new length of the file, or 0 when it was left unchanged.
     */
    private static long compress(String path) {
        File source = new File(path);
        // Decodes at full size; a file that cannot be decoded gives null and is left untouched.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return 0;
        }
        // A hidden name in the same folder, so the temp file sits next to the original for the
        // rename.
        File temp = new File(source.getParentFile(), "." + source.getName() + ".compress");
        try {
            try (OutputStream out = new FileOutputStream(temp)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            }
            // A 2 MB original that encodes to 2.1 MB is kept as it was; an empty output is also
            // rejected.
            if (temp.length() == 0 || temp.length() >= source.length()) {
                return 0;
            }
            // Tags are copied into the temp file before it replaces the original.
            copyExif(path, temp.getAbsolutePath());
            // The original modified time is read before the rename and set again afterwards.
            long lastModified = source.lastModified();
            if (!temp.renameTo(source)) {
                return 0;
            }
            source.setLastModified(lastModified);
            return source.length();
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } finally {
            // Frees the bitmap, and removes the temp file whenever it was not renamed over the
            // original.
            bitmap.recycle();
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    private static void copyExif(String from, String to) {
        try {
            ExifInterface source = new ExifInterface(from);
            ExifInterface target = new ExifInterface(to);
            // Only these tags are copied; any others in the original are not carried over.
            String[] tags = {ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_ORIENTATION,
                    ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
                    ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_F_NUMBER,
                    ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_ISO_SPEED_RATINGS, ExifInterface.TAG_FOCAL_LENGTH,
                    ExifInterface.TAG_FLASH, ExifInterface.TAG_WHITE_BALANCE};
            for (String tag : tags) {
                String value = source.getAttribute(tag);
                if (value != null) {
                    target.setAttribute(tag, value);
                }
            }
            // Writes the copied tags into the temp file; a failure is only printed, and the
            // compression goes ahead without them.
            target.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
