/*
 * Handles cover image files for media items: it locates the cover directory, copies covers into it
 * as timestamped files, makes rotated copies, and reads EXIF and video rotation. Both rotation
 * helpers use the same angle, video degrees minus cover degrees, wrapped into 0..359. Cached
 * thumbnails are evicted under the path the cache is keyed on.
 */
package app.gallery.album;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.io.IOException;

import app.gallery.MotionPhotoXmp;

import gallery.db.CoverDao;

import analytics.AnalyticsHelper;

public abstract class CoverFileUtils {
    /**
     * A null or empty dir is a no-op, and a null from listFiles for a missing or unreadable
     * directory is skipped. Delete failures are ignored.
     */
    public static void deleteRestoreCovers(String coverDir) {
        if (TextUtils.isEmpty(coverDir)) {
            return;
        }
        File[] files = new File(coverDir).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.startsWith("restore_cover_src_") || name.startsWith("restore_cover_rotated_")) {
                    file.delete();
                }
            }
        }
    }

    public static int getRotatedOrientation(String coverPath, int coverDegree, int videoDegree) {
        // The delta is video minus cover degrees wrapped into 0..359. For example, video 90 and
        // cover 270 give (90-270+360)%360 = 180, which is passed with the cover's EXIF orientation
        // to rotateOrientation.
        return AnalyticsHelper.rotateOrientation(readExifOrientation(coverPath), (videoDegree - coverDegree + 360) % 360);
    }

    public static void evictThumbnail(ImageEntity image) {
        if (image == null) {
            return;
        }
        String key;
        // Items without a custom or generated cover are cached under their own path; otherwise the
        // cover path is the key.
        if (!image.hasCustomCover() && !image.hasGeneratedCover()) {
            key = image.getPath();
        } else {
            key = image.getCoverPath();
        }
        CoverDao.getInstance().deleteByPath(key);
    }

    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        new File(path).delete();
    }

    public static String getCoverDirectory(Context context) {
        return Environment.getExternalStorageDirectory() + "/.glcover/" + context.getPackageName();
    }

    public static String createRotatedCover(String coverPath, int coverDegree, int videoDegree, String coverDir) throws IOException {
        // coverDir is joined to the file name with no separator, so it must end with one; the
        // timestamp keeps calls apart unless two land in the same millisecond.
        new File(coverDir).mkdirs();
        String sourcePath = coverDir + "restore_cover_src_" + System.currentTimeMillis() + ".jpg";
        MotionPhotoXmp.copyFile(coverPath, sourcePath);
        int rotation = (videoDegree - coverDegree + 360) % 360;
        // When the two degrees already agree, the copy is returned unrotated.
        if (rotation != 0) {
            AnalyticsHelper.rotateImage(sourcePath, rotation);
        }
        return sourcePath;
    }

    public static int readExifOrientation(String coverPath) {
        if (TextUtils.isEmpty(coverPath)) {
            // The value 1 is normal orientation, which is also returned when the tag is missing or
            // the file cannot be read.
            return 1;
        }
        try {
            return new ExifInterface(coverPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException ignore) {
            return 1;
        }
    }

    public static int getVideoRotation(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int rotation;
        try {
            retriever.setDataSource(videoPath);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Missing metadata, a non-numeric value or any failure of the retriever yields 0.
            rotation = value != null ? Integer.parseInt(value) : 0;
        } catch (Exception ignore) {
            rotation = 0;
        } finally {
            // The retriever is released on every path, and an error from release itself cannot
            // replace the result.
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
        return rotation;
    }

    public static String createCoverFile(Context context, String extractedCoverPath)
            throws IOException {
        String dir = getCoverDirectory(context);
        // A separator is added here because the path from getCoverDirectory does not end with one.
        String coverPath = dir + File.separator + System.currentTimeMillis() + ".cover";
        MotionPhotoXmp.copyFile(extractedCoverPath, coverPath);
        return coverPath;
    }
}
