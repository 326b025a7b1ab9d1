/*
 * Forwards dp-to-pixel conversion to DensityUtils under two method names; both make the same call,
 * so their results always match.
 */
package com.lb.library;

import android.content.Context;

import util.DensityUtils;

/**
 * dp to pixel conversion (see util.DensityUtils).
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }
}
