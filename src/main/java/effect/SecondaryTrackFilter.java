package effect;

import android.graphics.ColorMatrix;

import filter.AdjustFilter;

import app.resources.Strings;

/**
 * Hue: turns every colour round the colour wheel, up to half a turn either way. Its seek bar
 * shows the rainbow on its track.
 */
public class SecondaryTrackFilter extends AdjustFilter {

    public SecondaryTrackFilter() {
        super(Strings.adjust_hue, true);
    }

    @Override
    public void applyTo(ColorMatrix matrix) {
        // Luminance-preserving turn of the colour wheel.
        double radians = Math.toRadians(amount() * 180f);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float lr = 0.213f;
        float lg = 0.715f;
        float lb = 0.072f;
        matrix.postConcat(new ColorMatrix(new float[]{
                lr + cos * (1 - lr) + sin * (-lr), lg + cos * (-lg) + sin * (-lg), lb + cos * (-lb) + sin * (1 - lb), 0, 0,
                lr + cos * (-lr) + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * (-lb) + sin * (-0.283f), 0, 0,
                lr + cos * (-lr) + sin * (-(1 - lr)), lg + cos * (-lg) + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0}));
    }
}
