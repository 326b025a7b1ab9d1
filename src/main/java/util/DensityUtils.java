/*
 * Converts dp and sp to pixels using the display metrics, and finds vertically centred text
 * baselines. The other names pass straight through to dp2px or getTextBaseline.
 */
package util;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * dp/sp to pixel conversion and text baselines.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // plus 0.5 is 5.0, giving 5 rather than 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * The baseline that centres the paint's text vertically on centerY.
     */
    public static float getTextBaseline(Paint paint, float centerY) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative and descent positive, so their mean is the glyph centre's offset from
        // the baseline. With ascent -30 and descent 10 the offset is -10, so the baseline sits at
        // centerY + 10.
        return centerY - (metrics.ascent + metrics.descent) / 2f;
    }

    public static float getCenteredBaseline(Paint paint, float centerY) {
        return getTextBaseline(paint, centerY);
    }
}
