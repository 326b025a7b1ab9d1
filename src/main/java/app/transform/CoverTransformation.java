/*
 * Glide draws the center-cropped bitmap through a shader into a rounded rectangle on a pooled
 * ARGB_8888 bitmap, so the corners stay transparent. equals, hashCode and the disk cache key
 * depend only on the radius, so Glide reuses cached results only for the same radius.
 */
package app.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A cover thumbnail: the picture cropped to fill the requested size, with corners rounded by the
 * given radius in dp.
 */
public class CoverTransformation extends BitmapTransformation {
    private static final String ID = "app.transform.CoverTransformation";

    private final int radiusDp;

    public CoverTransformation(int radiusDp) {
        this.radiusDp = radiusDp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        Bitmap result = pool.get(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        // Marks the result as having transparency, so the corners outside the rounded rect are not
        // treated as opaque.
        result.setHasAlpha(true);
        // Converts dp to pixels with the system display density; for example, 8 dp at density 2.75
        // gives a 22 px radius.
        float radius = radiusDp * Resources.getSystem().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, cropped.getWidth(), cropped.getHeight()), radius, radius, paint);
        // centerCrop may return the input itself when it already has the right size, so only a
        // bitmap it made goes back to the pool, and toTransform is left to the caller.
        if (cropped != toTransform) {
            pool.put(cropped);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CoverTransformation && ((CoverTransformation) o).radiusDp == radiusDp;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radiusDp;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radiusDp).getBytes(Charset.forName("UTF-8")));
    }
}
