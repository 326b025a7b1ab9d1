package helper;

import android.content.Context;
import android.graphics.ColorMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.resources.Drawables;
import app.resources.Strings;
import effect.PrimaryTrackFilter;
import effect.SecondaryTrackFilter;
import filter.AdjustFilter;

/**
 * The editor's adjust tools, in list order: brightness, contrast, saturation, warmth and hue. The
 * short list (full false) leaves out hue.
 */
public final class ThemeNames {

    private ThemeNames() {
    }

    public static List getIcons(boolean full) {
        List<Integer> icons = new ArrayList<>(Arrays.asList(Drawables.adjust_brightness, Drawables.adjust_contrast,
                Drawables.adjust_saturation, Drawables.adjust_warmth, Drawables.adjust_hue));
        return full ? icons : icons.subList(0, 4);
    }

    public static List getLabels(boolean full) {
        List<Integer> labels = new ArrayList<>(Arrays.asList(Strings.adjust_brightness, Strings.adjust_contrast,
                Strings.adjust_saturation, Strings.adjust_warmth, Strings.adjust_hue));
        return full ? labels : labels.subList(0, 4);
    }

    /**
     * One filter per adjust tool, each at its neutral setting.
     */
    public static List createAdjustList(Context context) {
        List<AdjustFilter> filters = new ArrayList<>();
        filters.add(new AdjustFilter(Strings.adjust_brightness, true) {
            @Override
            public void applyTo(ColorMatrix matrix) {
                float offset = amount() * 80f;
                matrix.postConcat(new ColorMatrix(new float[]{
                        1, 0, 0, 0, offset,
                        0, 1, 0, 0, offset,
                        0, 0, 1, 0, offset,
                        0, 0, 0, 1, 0}));
            }
        });
        filters.add(new AdjustFilter(Strings.adjust_contrast, true) {
            @Override
            public void applyTo(ColorMatrix matrix) {
                float scale = 1f + amount() * 0.5f;
                float offset = 128f * (1f - scale);
                matrix.postConcat(new ColorMatrix(new float[]{
                        scale, 0, 0, 0, offset,
                        0, scale, 0, 0, offset,
                        0, 0, scale, 0, offset,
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
}
