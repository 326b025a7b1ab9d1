package scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Fingerprints of image files: a 64-bit difference hash of the picture (close for similar photos)
 * and an MD5 digest of the bytes (equal for identical files).
 */
final class ImageHash {
    /** Two pictures whose difference hashes differ in at most this many bits count as similar. */
    static final int SIMILAR_DISTANCE = 8;

    private ImageHash() {
    }

    /**
     * The difference hash of the picture in path: it is shrunk to 9x8 grey pixels and each bit
     * says whether a pixel is brighter than its right neighbour. Returns null when the file does not
     * decode.
     */
    static Long differenceHash(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= 64 && bounds.outHeight / (sample * 2) >= 64) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(decoded, 9, 8, true);
        long hash = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                hash <<= 1;
                if (luminance(small.getPixel(x, y)) > luminance(small.getPixel(x + 1, y))) {
                    hash |= 1;
                }
            }
        }
        if (small != decoded) {
            small.recycle();
        }
        decoded.recycle();
        return hash;
    }

    static boolean isSimilar(long hash1, long hash2) {
        return Long.bitCount(hash1 ^ hash2) <= SIMILAR_DISTANCE;
    }

    /** Hex MD5 of the file's bytes, or null when it cannot be read. */
    static String md5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static int luminance(int color) {
        return (((color >> 16) & 0xFF) * 299 + ((color >> 8) & 0xFF) * 587 + (color & 0xFF) * 114) / 1000;
    }
}
