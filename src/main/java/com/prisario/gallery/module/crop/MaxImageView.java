/*
 * Loads an image in the background, shows it zoomed to cover the whole view, and lets the
 * PhotoView base pan and zoom it before the visible part is cut out. loadImage decodes at most
 * twice the larger screen side and turns the bitmap. It then sets the bitmap on the UI thread and
 * posts fillView, so the cover zoom is worked out once the drawable is in place. crop draws the
 * drawable through the current image matrix onto a bitmap sized to the screen; before a load it
 * reports onError.
 */
package com.prisario.gallery.module.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import callback.CropCallback;
import callback.LoadCallback;

import com.prisario.gallery.view.photoview.PhotoView;

import executor.ThreadPool;

import java.io.InputStream;

/**
 * Shows an image filling the whole view (cropping what overflows), to be moved and zoomed into
 * place, and cuts out what is shown, at the screen's size, e.g. for a wallpaper.
 */
public class MaxImageView extends PhotoView {

    public MaxImageView(Context context) {
        super(context);
    }

    public MaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reads the image at uri, turned by orientation degrees, in the background. */
    public void loadImage(Activity activity, Uri uri, int orientation, LoadCallback callback) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Example: a 1080×2400 screen gives maxSide 4800.
        int maxSide = 2 * Math.max(metrics.widthPixels, metrics.heightPixels);
        ThreadPool.get().execute(() -> {
            Bitmap bitmap = decode(activity, uri, maxSide);
            // Bitmap.createBitmap may return the same bitmap, so the source is recycled only when
            // a new one was made.
            if (bitmap != null && orientation % 360 != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (turned != bitmap) {
                    bitmap.recycle();
                }
                bitmap = turned;
            }
            Bitmap result = bitmap;
            activity.runOnUiThread(() -> {
                // If the activity is finishing by the time decoding ends, nothing is set and the
                // callback receives neither call.
                if (activity.isFinishing()) {
                    return;
                }
                if (result == null) {
                    callback.onError();
                    return;
                }
                setImageBitmap(result);
                // Posted so it runs after the new drawable is in place; fillView returns early
                // while the view has no size.
                post(this::fillView);
                callback.onLoaded();
            });
        });
    }

    private static Bitmap decode(Context context, Uri uri, int maxSide) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Doubles the sample size until the longest side fits: a 6000 px side with maxSide
            // 4800 gives sample 2, which decodes 3000 px.
            while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            // The stream is opened again because the bounds pass used up the first one.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable Uri, becomes null, which loadImage reports
            // through onError.
            return null;
        }
    }

    /** Zooms from "whole image fits" to "image covers the view". */
    private void fillView() {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float dw = getDrawable().getIntrinsicWidth();
        float dh = getDrawable().getIntrinsicHeight();
        float fit = Math.min(getWidth() / dw, getHeight() / dh);
        float cover = Math.max(getWidth() / dw, getHeight() / dh);
        // Example: a 1000×2000 view and a 2000×2000 image give fit 0.5 and cover 1, so the scale
        // is 2.
        setScale(cover / fit);
    }

    /** The part of the image shown now, at the screen's size. */
    public void crop(CropCallback callback) {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            callback.onError();
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The output covers the screen on both sides: a 1080×2000 view on a 1080×2400 screen gives
        // scale 1.2 and a 1296×2400 bitmap.
        float scale = Math.max(metrics.widthPixels / (float) getWidth(), metrics.heightPixels / (float) getHeight());
        try {
            Bitmap bitmap = Bitmap.createBitmap(Math.round(getWidth() * scale), Math.round(getHeight() * scale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(scale, scale);
            // The screen scale is applied first, then the view's image matrix, so the drawable
            // lands exactly as shown, only enlarged.
            canvas.concat(getImageMatrix());
            getDrawable().draw(canvas);
            callback.onCropped(bitmap);
        } catch (OutOfMemoryError e) {
            // A bitmap too large for memory is reported as an error instead of crashing.
            callback.onError();
        }
    }
}
