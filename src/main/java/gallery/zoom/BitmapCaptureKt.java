/*
 * Turns grid cells into bitmaps for the zoom engine. setupProviders installs two providers on a
 * GridZoomEngine, and both ask the caller's function for a holder's ImageView. The capture
 * provider returns a CapturedResult whose flag says whether the bitmap is a new one that may be
 * recycled. The drawing provider hands back the drawable's own bitmap. When the ImageView has no
 * usable bitmap, captureView paints its background and drawable into a new bitmap, and
 * drawToBitmap renders a whole view.
 */
package gallery.zoom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

public abstract class BitmapCaptureKt {
    /**
     * Paints the background, then the drawable, each stretched to the view's size, into a new
     * ARGB_8888 bitmap. A zero width or height becomes 1, so a view not yet laid out gives a 1x1
     * bitmap. With no drawable, the result holds only the background.
     */
    public static final Bitmap captureView(ImageView imageView) {
        int width = RangesKt.coerceAtLeast(imageView.getWidth(), 1);
        int height = RangesKt.coerceAtLeast(imageView.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = imageView.getBackground();
        if (background != null) {
            // The bounds are copied and put back because this drawable belongs to the ImageView,
            // and stretching it only for this draw leaves the view's own bounds as they were.
            Rect originalBounds = new Rect(background.getBounds());
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
            background.setBounds(originalBounds);
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return bitmap;
        }
        Rect originalBounds2 = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(originalBounds2);
        return bitmap;
    }

    /**
     * Draws the whole view, as it looks now, into a new ARGB_8888 bitmap of its size (at least
     * 1x1).
     */
    public static final Bitmap drawToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the scroll offset puts content scrolled inside the view at the bitmap's
        // origin.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }

    public static final boolean isHardwareConfig(Bitmap.Config config) {
        // HARDWARE only exists from API 26, so the SDK check comes first and older devices never
        // reach the constant.
        return Build.VERSION.SDK_INT >= 26 && config == Bitmap.Config.HARDWARE;
    }

    /**
     * provider maps a ViewHolder to its ImageView, or null, and both installed providers call it
     * on every invocation.
     */
    public static final void setupProviders(GridZoomEngine engine, final Function1 provider) {
        engine.setCaptureProvider(new Function1() {
            public CapturedResult capturedFor(RecyclerView.ViewHolder holder) {
                ImageView imageView = (ImageView) provider.invoke(holder);
                Drawable drawable = imageView == null ? null : imageView.getDrawable();
                BitmapDrawable bitmapDrawable = drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null;
                Bitmap bitmap = bitmapDrawable == null ? null : bitmapDrawable.getBitmap();
                // Without a live bitmap, this captures the ImageView, or the whole item view when
                // the provider returned null. Both are new bitmaps, so canRecycle is true.
                if (bitmap == null || bitmap.isRecycled()) {
                    Bitmap bitmapCaptureView = imageView == null ? null : BitmapCaptureKt.captureView(imageView);
                    if (bitmapCaptureView == null) {
                        View view = holder.itemView;
                        bitmapCaptureView = drawToBitmap(view);
                    }
                    return new CapturedResult(bitmapCaptureView, true);
                }
                // Hardware bitmaps cannot be drawn on a software canvas, so copy them as ARGB_8888
                Bitmap.Config config = bitmap.getConfig();
                if (config == null || BitmapCaptureKt.isHardwareConfig(config)) {
                    config = Bitmap.Config.ARGB_8888;
                }
                Bitmap bitmapCopy = null;
                // Any exception from copy is swallowed and leaves bitmapCopy null, so capture
                // falls back instead of failing.
                try {
                    bitmapCopy = bitmap.copy(config, false);
                } catch (Exception unused) {
                }
                // The fallback is the drawable's own bitmap with canRecycle false, since that
                // bitmap still belongs to the ImageView.
                if (bitmapCopy == null) {
                    return new CapturedResult(bitmap, false);
                }
                return new CapturedResult(bitmapCopy, true);
            }

            @Override
            public Object invoke(Object obj) {
                return capturedFor((RecyclerView.ViewHolder) obj);
            }
        });
        engine.setDrawingProvider(new Function1() {
            // Returns the BitmapDrawable's bitmap as it is, without copying, or null for any other
            // drawable or a missing ImageView.
            public final Bitmap drawingFor(RecyclerView.ViewHolder holder) {
                ImageView imageView = (ImageView) provider.invoke(holder);
                Drawable drawable = imageView == null ? null : imageView.getDrawable();
                BitmapDrawable bitmapDrawable = drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null;
                if (bitmapDrawable != null) {
                    return bitmapDrawable.getBitmap();
                }
                return null;
            }

            @Override
            public Object invoke(Object obj) {
                return drawingFor((RecyclerView.ViewHolder) obj);
            }
        });
    }
}
