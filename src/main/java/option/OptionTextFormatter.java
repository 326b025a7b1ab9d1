package option;

import android.content.Context;
import android.text.Html;

/**
 * Turns an option row's text resources into display text. The texts may carry simple HTML
 * markup (bold, line breaks).
 */
public final class OptionTextFormatter {

    private OptionTextFormatter() {
    }

    public static CharSequence formatSubtitle(Context context, OptionItem item) {
        if (item.getSubtitleRes() == 0) {
            return "";
        }
        return fromHtml(context.getString(item.getSubtitleRes()));
    }

    /**
     * @return null when the row has no detail text
     */
    public static CharSequence formatDetail(Context context, OptionItem item) {
        if (item.getDetailRes() == 0) {
            return null;
        }
        return fromHtml(context.getString(item.getDetailRes()));
    }

    private static CharSequence fromHtml(String text) {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }
}
