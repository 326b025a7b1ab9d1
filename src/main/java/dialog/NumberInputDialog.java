/*
 * Builds a title, a digits-only field prefilled from the current Defaults bound, and Cancel and OK
 * buttons. max selects the title, the value shown in the field and the field that OK writes. On OK
 * the trimmed text is parsed, stored in the static Defaults.maxFilterSize or minFilterSize, and
 * then passed to the callback, so the next dialog opens with the saved value.
 */
package dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseDialog;

import app.gallery.Defaults;
import app.resources.ResourceIds2;
import theme.ThemeManager;

/**
 * Edits the minimum or maximum file size of the size filter. OK saves the number and reports it;
 * an empty field closes without a change.
 */
public class NumberInputDialog extends BaseDialog {
    private final boolean max;
    private final Callback callback;
    /**
     * Kept as a field so the OK listener reads the text at click time, not at build time.
     */
    private EditText input;

    public NumberInputDialog(Context context, boolean max, Callback callback) {
        super(context);
        this.max = max;
        this.callback = callback;
    }

    @Override
    protected boolean needsSoftInput() {
        return true;
    }

    @Override
    protected View createView() {
        boolean dark = ThemeManager.getInstance().getStyle().isDark();
        int textColor = dark ? 0xDEFFFFFF : 0xDE000000;
        int accent = ThemeManager.getInstance().getStyle().getAccentColor();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(24), dp(20), dp(24), dp(8));

        TextView title = new TextView(context);
        title.setText(max ? ResourceIds2.filter_size_max : ResourceIds2.filter_size_min);
        title.setTextColor(textColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(title);

        input = new EditText(context);
        // TYPE_CLASS_NUMBER offers only digits, with no sign or decimal point, so the parsed value
        // is a non-negative integer.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // A 9-digit cap keeps parseInt within int range: the largest entry, 999,999,999, is below
        // 2,147,483,647.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        input.setTextColor(textColor);
        input.setText(String.valueOf(max ? Defaults.maxFilterSize : Defaults.minFilterSize));
        // Selecting all on focus lets typing replace the prefilled number instead of adding to it.
        input.setSelectAllOnFocus(true);
        root.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.addView(createButton(android.R.string.cancel, accent, v -> dismiss()));
        buttons.addView(createButton(android.R.string.ok, accent, v -> {
            String text = input.getText().toString().trim();
            // Dismiss comes before the empty check, so OK always closes the dialog even when
            // nothing is saved.
            dismiss();
            // Text that is empty after trimming changes nothing and the callback is not called.
            if (!TextUtils.isEmpty(text)) {
                int value = Integer.parseInt(text);
                if (max) {
                    Defaults.maxFilterSize = value;
                } else {
                    Defaults.minFilterSize = value;
                }
                // The callback runs after Defaults is updated, so code it triggers already sees
                // the new bound.
                callback.onResult(value);
            }
        }));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * Cancel and OK share this style: accent text, centred, 48dp minimum height, and 16dp side
     * padding.
     */
    private TextView createButton(int textRes, int color, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setTextColor(color);
        button.setMinHeight(dp(48));
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(16), 0, dp(16), 0);
        button.setOnClickListener(listener);
        return button;
    }

    private int dp(float value) {
        // For example, 8dp at density 2.5 gives 20 pixels.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    public interface Callback {
        void onResult(int value);
    }
}
