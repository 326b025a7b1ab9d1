package com.prisario.photoeditor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.gallery.GalleryPaths;

/**
 * Reads, combines and writes the editor's pictures.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * The picture at path, shrunk so that its longer side is at most maxSide and turned upright
     * by its EXIF orientation; null when it cannot be read.
     */
    public static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1F, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(readRotation(path));
        if (!matrix.isIdentity()) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    private static int readRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The pictures in a square grid of cells (as many columns as the square root of their count,
     * rounded up), each picture cropped to fill its cell, with a white gap around the cells.
     */
    public static Bitmap grid(List<Bitmap> pictures, int size) {
        int count = pictures.size();
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (count + columns - 1) / columns;
        int gap = size / 100;
        int cell = (size - gap * (columns + 1)) / columns;
        Bitmap result = Bitmap.createBitmap(size, rows * cell + gap * (rows + 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < count; i++) {
            Bitmap picture = pictures.get(i);
            int left = gap + (i % columns) * (cell + gap);
            int top = gap + (i / columns) * (cell + gap);
            int side = Math.min(picture.getWidth(), picture.getHeight());
            Rect src = new Rect((picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2,
                    (picture.getWidth() + side) / 2, (picture.getHeight() + side) / 2);
            canvas.drawBitmap(picture, src, new Rect(left, top, left + cell, top + cell), paint);
        }
        return result;
    }

    /**
     * The pictures one below the other, each scaled to width.
     */
    public static Bitmap stitch(List<Bitmap> pictures, int width) {
        int height = 0;
        for (Bitmap picture : pictures) {
            height += Math.round((float) picture.getHeight() * width / picture.getWidth());
        }
        Bitmap result = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int top = 0;
        for (Bitmap picture : pictures) {
            int h = Math.round((float) picture.getHeight() * width / picture.getWidth());
            canvas.drawBitmap(picture, null, new Rect(0, top, width, top + h), paint);
            top += h;
        }
        return result;
    }

    /**
     * Writes bitmap as a JPEG into directory (the gallery's album folder when none is given),
     * tells the media scanner, and returns the file's path; null on failure.
     */
    public static String save(Context context, Bitmap bitmap, String directory) {
        File dir = new File(directory != null ? directory : GalleryPaths.getAlbumDirectory());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, name + ".jpg");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "_" + i + ".jpg");
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                file.delete();
                return null;
            }
        } catch (IOException e) {
            file.delete();
            return null;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return file.getAbsolutePath();
    }

    /**
     * The pictures at paths, decoded at most maxSide; unreadable ones are left out.
     */
    public static List<Bitmap> decodeAll(List<String> paths, int maxSide) {
        List<Bitmap> result = new ArrayList<>();
        for (String path : paths) {
            Bitmap bitmap = decode(path, maxSide);
            if (bitmap != null) {
                result.add(bitmap);
            }
        }
        return result;
    }
}
