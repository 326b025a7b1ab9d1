package effect;

import android.graphics.ColorMatrix;

import filter.AdjustFilter;

import app.resources.Strings;

/**
 * Warmth: cooler (blue) below the middle, warmer (amber) above. Its seek bar shows that colour
 * range on its track.
 */
public class PrimaryTrackFilter extends AdjustFilter {

    public PrimaryTrackFilter() {
        super(Strings.adjust_warmth, true);
    }

    @Override
    public void applyTo(ColorMatrix matrix) {
        float t = amount() * 0.25f;
        ColorMatrix warmth = new ColorMatrix();
        warmth.setScale(1f + t, 1f, 1f - t, 1f);
        matrix.postConcat(warmth);
    }
}
