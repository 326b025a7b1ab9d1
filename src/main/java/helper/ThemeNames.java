package helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adjust.AdjustHelper;
import app.resources.Drawables;
import app.resources.Strings;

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
        return AdjustHelper.createFilters(0.5f);
    }
}
