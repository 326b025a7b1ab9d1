/*
 * Collects labels and actions through addOption and addChoice into two parallel lists. createView
 * turns each pair into a clickable row under the title, in the order they were added, and reads
 * the lists as they stand when it runs. The row whose index equals checkedIndex is tinted with the
 * theme's accent colour.
 */
package dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import base.BaseDialog;

import theme.ThemeManager;

/**
 * A titled list of choices. A plain option runs and then closes the dialog; a choice runs first and
 * closes the dialog only when it returns true.
 */
public class ListChoiceDialog extends BaseDialog {
    private final CharSequence title;
    /**
     * labels and actions are parallel: entry i of one belongs to entry i of the other, and
     * addChoice appends to both so their lengths stay equal.
     */
    private final List<Integer> labels = new ArrayList<>();
    private final List<BooleanSupplier> actions = new ArrayList<>();
    /**
     * -1 highlights no row; any index without a row also highlights nothing.
     */
    private int checkedIndex = -1;

    public ListChoiceDialog(Context context, int titleRes) {
        // getText keeps any styling in the title resource.
        this(context, context.getText(titleRes));
    }

    public ListChoiceDialog(Context context, CharSequence title) {
        super(context);
        this.title = title;
    }

    /**
     * Marks the option at this index as the current one.
     */
    public ListChoiceDialog setCheckedIndex(int index) {
        this.checkedIndex = index;
        return this;
    }

    public ListChoiceDialog addOption(int labelRes, Runnable action) {
        // Wraps the Runnable as a choice that always reports true, so the dialog always closes
        // after it.
        return addChoice(labelRes, () -> {
            action.run();
            return true;
        });
    }

    public ListChoiceDialog addChoice(int labelRes, BooleanSupplier action) {
        labels.add(labelRes);
        actions.add(action);
        return this;
    }

    @Override
    protected View createView() {
        boolean dark = ThemeManager.getInstance().getStyle().isDark();
        // 0xDE alpha is about 87% opacity, white over dark themes and black over light ones.
        int textColor = dark ? 0xDEFFFFFF : 0xDE000000;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, dp(20), 0, dp(12));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(textColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setPadding(dp(24), 0, dp(24), dp(12));
        root.addView(titleView);

        for (int i = 0; i < labels.size(); i++) {
            // Copied into a final local so each row's listener runs its own action, not the loop's
            // last one.
            final BooleanSupplier action = actions.get(i);
            TextView row = new TextView(context);
            row.setText(labels.get(i));
            row.setTextColor(i == checkedIndex ? ThemeManager.getInstance().getStyle().getAccentColor() : textColor);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(dp(48));
            row.setPadding(dp(24), 0, dp(24), 0);
            row.setOnClickListener(v -> {
                // The action runs while the dialog is still showing, and dismiss follows only
                // after it returns true.
                if (action.getAsBoolean()) {
                    dismiss();
                }
            });
            root.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    private int dp(float value) {
        // For example, 20dp at density 3 gives 60 pixels.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
