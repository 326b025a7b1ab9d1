package com.prisario.gallery.view.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.callback.ActionListener;
import app.callback.DualRunnableCallback;

import com.prisario.gallery.view.photoview.PhotoView;

/**
 * The full-screen still image: zoomable like {@link PhotoView}, and turnable by 90 degrees. The
 * source size is the image's own; the applied orientation is how far it is shown turned.
 * Turning a live photo first asks the interceptor, which runs the turn (primary) or not.
 */
public class ScaleImageView extends PhotoView {
    private static Bitmap.Config preferredBitmapConfig;

    private ActionListener rotateListener;
    private DualRunnableCallback livePhotoRotateInterceptor;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The bitmap config image loaders should decode for this view. */
    public static void setPreferredBitmapConfig(Bitmap.Config config) {
        preferredBitmapConfig = config;
    }

    public static Bitmap.Config getPreferredBitmapConfig() {
        return preferredBitmapConfig;
    }

    /** Told (onDone) after the image has been turned. */
    public void setImageRotateListener(ActionListener listener) {
        this.rotateListener = listener;
    }

    public void setLivePhotoRotateInterceptor(DualRunnableCallback interceptor) {
        this.livePhotoRotateInterceptor = interceptor;
    }

    public boolean isReady() {
        Drawable drawable = getDrawable();
        return drawable != null && drawable.getIntrinsicWidth() > 0 && getWidth() > 0;
    }

    public int getSWidth() {
        Drawable drawable = getDrawable();
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    public int getSHeight() {
        Drawable drawable = getDrawable();
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }

    public int getAppliedOrientation() {
        return getRotationDegrees();
    }

    /** Zoom at which the whole image fits, relative to the fitted size. */
    public float getMinScale() {
        return 1f;
    }

    /** Animates to scale with the source point sCenter in the middle of the view. */
    public void animateScaleAndCenter(float scale, PointF sCenter) {
        RectF rect = displayRect();
        int sw = getSWidth();
        int sh = getSHeight();
        float focusX = getWidth() / 2f;
        float focusY = getHeight() / 2f;
        if (sw > 0 && sh > 0 && sCenter != null && !rect.isEmpty()) {
            focusX = rect.left + rect.width() * sCenter.x / sw;
            focusY = rect.top + rect.height() * sCenter.y / sh;
        }
        zoomTo(Math.max(getMinScale(), Math.min(MAX_SCALE, scale)), focusX, focusY);
    }

    public void resetScaleAndCenter() {
        resetZoom();
    }

    /** Turns the image a quarter clockwise, asking the live-photo interceptor first. */
    public void rotate() {
        if (livePhotoRotateInterceptor != null) {
            livePhotoRotateInterceptor.onChoice(this::rotateConfirmed, () -> {
            });
        } else {
            rotateConfirmed();
        }
    }

    /** Turns the image a quarter clockwise without asking. */
    public void rotateConfirmed() {
        setRotationDegrees(getRotationDegrees() + 90);
        if (rotateListener != null) {
            rotateListener.onDone();
        }
    }

    /** Lets go of the image, e.g. when the page is recycled. */
    public void recycle() {
        setImageDrawable(null);
        setRotationDegrees(0);
    }
}
