package analytics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Environment;

import androidx.exifinterface.media.ExifInterface;

import com.prisario.gallery.entity.ImageEntity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import gallery.db.CoverDao;

/**
 * Rotation of image files and the bookkeeping around it: images rotated on disk are recorded, so
 * lists loaded later take their new sizes, and cached thumbnails of a changed path are dropped.
 * Viewing events (track/reset/logRefresh) are accepted and sent nowhere.
 */
public class AnalyticsHelper {
    /** Clockwise order of EXIF orientations, plain and mirrored. */
    private static final int[] ROTATION_ORDER = {1, 6, 3, 8};
    private static final int[] FLIPPED_ROTATION_ORDER = {2, 7, 4, 5};
    private static final List<ImageEntity> recordedImages = new ArrayList<>();

    private final Activity activity;
    private ImageEntity trackedEntity;
    private int trackedPosition = -1;

    public AnalyticsHelper(Activity activity) {
        this.activity = activity;
    }

    public void track(ImageEntity entity, int position) {
        trackedEntity = entity;
        trackedPosition = position;
    }

    public void reset() {
        trackedEntity = null;
        trackedPosition = -1;
    }

    public static void logRefresh() {
    }

    /** Files can be rewritten only with write access to the shared storage. */
    public static boolean isAvailable() {
        if (Build.VERSION.SDK_INT >= 30) {
            return Environment.isExternalStorageManager();
        }
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Writes the orientation into the image's EXIF data. Returns false for a file that has none to
     * write (not a JPEG, or unreadable).
     */
    public static boolean rotate(Activity activity, ImageEntity entity, int orientation) {
        try {
            ExifInterface exif = new ExifInterface(entity.getFilePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(rotateOrientation(ExifInterface.ORIENTATION_NORMAL, orientation)));
            exif.saveAttributes();
        } catch (IOException | RuntimeException e) {
            return false;
        }
        synchronized (recordedImages) {
            recordedImages.remove(entity);
            recordedImages.add(entity);
        }
        return true;
    }

    public static List getRecordedImages() {
        synchronized (recordedImages) {
            return new ArrayList<>(recordedImages);
        }
    }

    public static void release() {
        synchronized (recordedImages) {
            recordedImages.clear();
        }
    }

    /** Drops the thumbnail cached for a path. */
    public static void invalidatePath(String path) {
        CoverDao.getInstance().deleteByPath(path);
    }

    /** Thumbnails are cached by path (invalidatePath); nothing here is cached by media id. */
    public static void invalidateId(long id) {
    }

    /** The EXIF orientation after turning an image by degrees clockwise (a multiple of 90). */
    public static int rotateOrientation(int exifOrientation, int degrees) {
        int steps = ((degrees % 360 + 360) % 360) / 90;
        int[] order = ROTATION_ORDER;
        int index = indexOf(order, exifOrientation);
        if (index < 0) {
            order = FLIPPED_ROTATION_ORDER;
            index = indexOf(order, exifOrientation);
        }
        if (index < 0) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
        return order[(index + steps) % 4];
    }

    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /** Turns the pixels of a JPEG file by degrees clockwise and writes it back. */
    public static boolean rotateImage(String path, int degrees) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return false;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return rotated.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return false;
        } finally {
            source.recycle();
            if (rotated != source) {
                rotated.recycle();
            }
        }
    }
}
