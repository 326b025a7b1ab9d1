package common;

import android.graphics.drawable.GradientDrawable;

/**
 * Solid rounded shapes for backgrounds; radii are in pixels.
 */
public final class ShapeUtils {

    private ShapeUtils() {
    }

    public static GradientDrawable create(int color, float radius) {
        return createRoundShape(color, radius);
    }

    public static GradientDrawable createRoundShape(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * radii holds x/y pairs for the top-left, top-right, bottom-right and bottom-left corners.
     */
    public static GradientDrawable createCornerShape(int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        return drawable;
    }
}
