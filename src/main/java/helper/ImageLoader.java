/*
 * Each method is a short Glide request bound to the context that ends with into(view). The rounded
 * loads convert the dp radius with px() and apply CenterCrop before RoundedCorners, so the corners
 * are cut from the already cropped image.
 */
package helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Loads editor images (local paths, resource ids and server URLs) into image views, centre
 * cropped; a radius is in dp.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(Context context, String url, ImageView view, int radiusDp) {
        Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(px(context, radiusDp))).into(view);
    }

    public static void loadRounded(Context context, String path, ImageView view, int radiusDp) {
        load(context, path, view, radiusDp);
    }

    public static void loadThumbnail(Context context, String url, ImageView view, int radiusDp) {
        // thumbnail(0.25f) shows a quarter-size load first, until the full image arrives.
        Glide.with(context).load(url).thumbnail(0.25f).transform(new CenterCrop(), new RoundedCorners(px(context, radiusDp))).into(view);
    }

    public static void loadThumb(Context context, String path, ImageView view) {
        Glide.with(context).load(path).thumbnail(0.25f).centerCrop().into(view);
    }

    public static void loadWithPlaceholder(Context context, String path, int placeholderRes, ImageView view) {
        Glide.with(context).load(path).placeholder(placeholderRes).into(view);
    }

    public static void loadResource(Context context, int resId, ImageView view) {
        Glide.with(context).load(resId).centerCrop().into(view);
    }

    public static void loadImage(Context context, String path, ImageView view) {
        Glide.with(context).load(path).centerCrop().into(view);
    }

    public static void loadSimple(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    /**
     * Cancels any pending load into the view.
     */
    public static void clear(Context context, ImageView view) {
        Glide.with(context).clear(view);
    }

    private static int px(Context context, int dp) {
        // For example, 8 dp at density 2.75 gives 22 px; the floor of 1 keeps a 0 dp radius above
        // zero, which Glide's RoundedCorners requires.
        return Math.max(1, Math.round(dp * context.getResources().getDisplayMetrics().density));
    }
}
