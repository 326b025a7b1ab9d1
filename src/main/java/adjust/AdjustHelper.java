package adjust;

import android.graphics.ColorMatrix;

import app.resources.Strings;

import effect.PrimaryTrackFilter;
import effect.SecondaryTrackFilter;

import filter.AdjustFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage editor's adjustments: the list of them, and their settings as the panel shows them.
 */
public abstract class AdjustHelper {

    /** Brightness, contrast, saturation, warmth and hue, each at its neutral setting. */
    public static List<AdjustFilter> createFilters() {
        return createFilters(0.6f);
    }

    /** As createFilters(), with contrast scaled by up to contrastRange either way. */
    public static List<AdjustFilter> createFilters(float contrastRange) {
        List<AdjustFilter> filters = new ArrayList<>();
        filters.add(new AdjustFilter(Strings.adjust_brightness, true) {
            @Override
            public void applyTo(ColorMatrix matrix) {
                float shift = amount() * 80f;
                matrix.postConcat(new ColorMatrix(new float[]{
                        1, 0, 0, 0, shift,
                        0, 1, 0, 0, shift,
                        0, 0, 1, 0, shift,
                        0, 0, 0, 1, 0}));
            }
        });
        filters.add(new AdjustFilter(Strings.adjust_contrast, true) {
            @Override
            public void applyTo(ColorMatrix matrix) {
                float scale = 1f + amount() * contrastRange;
                float shift = 128f * (1f - scale);
                matrix.postConcat(new ColorMatrix(new float[]{
                        scale, 0, 0, 0, shift,
                        0, scale, 0, 0, shift,
                        0, 0, scale, 0, shift,
                        0, 0, 0, 1, 0}));
            }
        });
        filters.add(new AdjustFilter(Strings.adjust_saturation, true) {
            @Override
            public void applyTo(ColorMatrix matrix) {
                ColorMatrix saturation = new ColorMatrix();
                saturation.setSaturation(1f + amount());
                matrix.postConcat(saturation);
            }
        });
        filters.add(new PrimaryTrackFilter());
        filters.add(new SecondaryTrackFilter());
        return filters;
    }

    public static int getProgress(AdjustFilter filter) {
        return filter.getProgress();
    }

    public static void setProgress(AdjustFilter filter, int progress) {
        filter.setProgress(progress);
    }

    public static int getDefaultProgress(AdjustFilter filter) {
        return filter.getDefaultProgress();
    }

    public static boolean isBidirectional(AdjustFilter filter) {
        return filter.isBidirectional();
    }

    /** The setting as shown: -50 to +50 around the middle when bidirectional, 0 to 100 otherwise. */
    public static String formatProgress(int progress, boolean bidirectional) {
        if (!bidirectional) {
            return String.valueOf(progress);
        }
        int value = progress - 50;
        return value > 0 ? "+" + value : String.valueOf(value);
    }
}
