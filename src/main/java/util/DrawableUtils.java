/*
 * Builds rounded GradientDrawable rectangles in three ways: on their own, with a stroke, and
 * stacked into a pressed/selected state list. It also builds a progress bar in the theme's accent
 * colour. Every call creates new drawables. The extra names forward to createRoundRect or
 * createTwoColorRounded.
 */
package util;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import theme.ThemeManager;

/**
 * Rounded backgrounds. The two-colour ones draw color, with overlay laid over it while pressed or
 * selected; callers use several names for that (createTwoColorRounded, createGradient,
 * createRoundRectDrawable, createBackground, createSelector).
 */
public class DrawableUtils {

    public static GradientDrawable createRoundRect(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    public static GradientDrawable roundRect(float radius, int color) {
        return createRoundRect(radius, color);
    }

    public static GradientDrawable createRoundedDrawable(float radius, int color) {
        return createRoundRect(radius, color);
    }

    public static GradientDrawable createRounded(float radius, int color) {
        return createRoundRect(radius, color);
    }

    /**
     * A rounded outline of strokeColor around fillColor.
     */
    public static GradientDrawable createStroked(float radius, int strokeWidth, int strokeColor, int fillColor) {
        // The stroke is drawn on the same shape as the fill, so outline and fill share one corner
        // radius.
        GradientDrawable drawable = createRoundRect(radius, fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static Drawable createTwoColorRounded(int color, int overlay, float radius) {
        StateListDrawable drawable = new StateListDrawable();
        // Later layers draw on top, so overlay covers color. A translucent overlay tints the base
        // colour; an opaque one hides it.
        Drawable active = new LayerDrawable(new Drawable[]{createRoundRect(radius, color), createRoundRect(radius, overlay)});
        // One active instance serves both the pressed and selected entries. StateListDrawable uses
        // the first entry that matches, so the empty state set must be added last, or it would
        // match every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, active);
        drawable.addState(new int[]{android.R.attr.state_selected}, active);
        drawable.addState(new int[]{}, createRoundRect(radius, color));
        return drawable;
    }

    public static Drawable createGradient(int color, int overlay, float radius) {
        return createTwoColorRounded(color, overlay, radius);
    }

    public static Drawable createRoundRectDrawable(int color, int overlay, float radius) {
        return createTwoColorRounded(color, overlay, radius);
    }

    public static Drawable createBackground(int color, int overlay, float radius) {
        return createTwoColorRounded(color, overlay, radius);
    }

    public static Drawable createSelector(int color, int overlay, float radius) {
        return createTwoColorRounded(color, overlay, radius);
    }

    /**
     * A horizontal progress bar: a faint rounded track, filled from the start in the theme's
     * accent colour.
     */
    public static Drawable getProgressDrawable(Context context) {
        // The corner radius is 4dp, for example 8px at density 2.
        float radius = DensityUtils.dp2px(context, 4);
        // The accent colour is read once, here, so a later theme change does not reach a drawable
        // that already exists.
        int accent = ThemeManager.getInstance().getStyle().getAccentColor();
        // The track is black with alpha 0x1F. The ClipDrawable shows only the part of the fill
        // given by its level out of 10000, growing from the start edge.
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{
                createRoundRect(radius, 0x1F000000),
                new ClipDrawable(createRoundRect(radius, accent), Gravity.START, ClipDrawable.HORIZONTAL)
        });
        // These ids let ProgressBar find the track and the fill layer, whose level it sets from
        // the current progress.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }
}
