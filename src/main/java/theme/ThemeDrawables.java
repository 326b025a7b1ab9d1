/*
 * Builds new seek bar thumb and track drawables in the theme color of the current ThemeManager
 * style, read once per call, so a drawable made before a theme change keeps the old color. Thumb
 * sizes and the track corner radius are given in dp and scaled by display density; the disabled
 * and track-background colors are fixed.
 */
package theme;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

/**
 * Default seek bar drawables in the current theme color.
 */
public final class ThemeDrawables {
    private static final int DISABLED_COLOR = 0xFF9E9E9E;
    private static final int TRACK_COLOR = 0x4DFFFFFF;

    private ThemeDrawables() {
    }

    /**
     * A round thumb, larger while pressed and grey while disabled.
     */
    public static Drawable createThumb(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int color = ThemeManager.getInstance().getStyle().getThemeColor();
        StateListDrawable thumb = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so the disabled entry comes
        // first and wins even while pressed, and the empty set comes last as the catch-all; at
        // density 2.0 this gives 24 px normally and 36 px pressed.
        thumb.addState(new int[]{-android.R.attr.state_enabled}, circle(DISABLED_COLOR, (int) (12 * density)));
        thumb.addState(new int[]{android.R.attr.state_pressed}, circle(color, (int) (18 * density)));
        thumb.addState(new int[]{}, circle(color, (int) (12 * density)));
        return thumb;
    }

    /**
     * A rounded track: a translucent background layer and a progress layer clipped to the
     * progress, from the start edge or, when vertical, from the bottom.
     */
    public static Drawable createTrack(Context context, boolean vertical) {
        // A 2dp corner radius, e.g. 6 px at density 3.0, shared by both layers.
        float radius = 2 * context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(TRACK_COLOR);
        background.setCornerRadius(radius);
        GradientDrawable progress = new GradientDrawable();
        progress.setColor(ThemeManager.getInstance().getStyle().getThemeColor());
        progress.setCornerRadius(radius);
        ClipDrawable clip = vertical ? new ClipDrawable(progress, Gravity.BOTTOM, ClipDrawable.VERTICAL)
                : new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable track = new LayerDrawable(new Drawable[]{background, clip});
        // These ids let a ProgressBar find the two layers; the bar sets the ClipDrawable's level
        // from its progress, which decides how much of the progress layer shows.
        track.setId(0, android.R.id.background);
        track.setId(1, android.R.id.progress);
        return track;
    }

    private static Drawable circle(int color, int size) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        circle.setSize(size, size);
        return circle;
    }
}
