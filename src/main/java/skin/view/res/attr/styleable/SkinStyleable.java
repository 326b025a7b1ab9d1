package skin.view.res.attr.styleable;

import com.prisario.gallery.R;

/**
 * Attributes of the skin views, in the index order they read them: 0 the color type, 1 tint the
 * background, 2 tint the compound drawables, 3 tint the text.
 */
public final class SkinStyleable {
    public static final int[] colorViewAttrs = {
            R.attr.skinColorType, R.attr.skinBackgroundEnabled, R.attr.skinDrawableEnabled, R.attr.skinTextEnabled};

    private SkinStyleable() {
    }
}
