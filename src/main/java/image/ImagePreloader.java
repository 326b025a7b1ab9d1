package image;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.lb.library.AppHelper;

/**
 * Fetches remote images ahead of their first showing, into Glide's cache.
 */
public final class ImagePreloader {
    private ImagePreloader() {
    }

    public static void preload(String url) {
        Context context = AppHelper.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(url).preload();
    }
}
