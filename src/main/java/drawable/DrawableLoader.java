package drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads a drawable resource, vector drawables included on every API level.
 */
public final class DrawableLoader {

    private DrawableLoader() {
    }

    public static Drawable load(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
