/*
 * Turns a template category type into display text by passing it to TextFormatter.format with the
 * context.
 */
package app.helper;

import android.content.Context;

import helper.TextFormatter;

/**
 * Display names of template categories.
 */
public final class StringHelper {

    private StringHelper() {
    }

    public static String getTypeName(Context context, String type) {
        return TextFormatter.format(context, type);
    }
}
