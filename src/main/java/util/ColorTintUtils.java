package util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Colour and drawable state lists, and the drawable state sets views switch between.
 */
public class ColorTintUtils {
    public static final int[] STATE_ENABLED = new int[]{android.R.attr.state_enabled};
    public static final int[] STATE_DISABLED = new int[]{-android.R.attr.state_enabled};
    public static final int[] STATE_PRESSED = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};

    /**
     * active is used while selected, pressed or checked; normal otherwise.
     */
    public static ColorStateList createColorStateList(int normal, int active) {
        return new ColorStateList(new int[][]{
                {android.R.attr.state_selected},
                {android.R.attr.state_pressed},
                {android.R.attr.state_checked},
                {}
        }, new int[]{active, active, active, normal});
    }

    public static Drawable createSelector(Drawable normal, Drawable pressed) {
        return createSelector(normal, pressed, null);
    }

    /**
     * pressed (and selected) over normal; disabled, when given, for the disabled state.
     */
    public static Drawable createSelector(Drawable normal, Drawable pressed, Drawable disabled) {
        StateListDrawable drawable = new StateListDrawable();
        if (disabled != null) {
            drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        }
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{android.R.attr.state_selected}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    /**
     * The colour, or the fallback when the colour is 0 (unset).
     */
    public static int colorOrDefault(int color, int fallback) {
        return color != 0 ? color : fallback;
    }
}
