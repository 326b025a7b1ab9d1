package tool;

import model.ToolItem;

/**
 * How the adjust list shows a tool's value.
 */
public final class ToolItemUtils {

    private ToolItemUtils() {
    }

    /**
     * True while the tool is untouched (still at its default value).
     */
    public static boolean isNew(ToolItem item) {
        return item.getValue() == item.getDefaultValue();
    }

    public static int getValue(ToolItem item) {
        return item.getValue();
    }

    /**
     * True for a tool whose value runs both ways around 0, which is shown with its sign.
     */
    public static boolean isFree(ToolItem item) {
        return item.isSigned();
    }

    /**
     * "+25", "-10" or "0" for a signed value, the plain number otherwise.
     */
    public static String formatValue(int value, boolean signed) {
        if (signed && value > 0) {
            return "+" + value;
        }
        return String.valueOf(value);
    }
}
