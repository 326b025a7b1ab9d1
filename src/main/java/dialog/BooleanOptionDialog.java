/*
 * Shows a two-choice on/off picker whose starting value comes from the OptionListener and whose
 * confirmed choice goes back to it. createContentView inflates the layout, sends all four rows and
 * buttons to onClick, picks the label strings by type and seeds the enabled flag. onClick then
 * flips that flag and the two check icons until confirm or cancel dismisses the dialog. The
 * listener is read again at confirm time, so the comparison uses its value at that moment, not the
 * one seen at creation.
 */
package dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseDialog;

import resources.Layouts;
import app.resources.ResourceIds;
import resources.Strings;

import theme.ThemeManager;

public class BooleanOptionDialog extends BaseDialog implements View.OnClickListener {
    private final OptionListener listener;
    /**
     * Label variant: 1 swaps the enable label's string, 2 swaps the disable label's string, and
     * any other value keeps the plain on/off pair.
     */
    private final int type;
    /**
     * Pending choice, reported to the listener only on confirm.
     */
    private boolean enabled;
    private ImageView positiveIcon;
    private ImageView negativeIcon;

    public BooleanOptionDialog(Context context, int type, OptionListener listener) {
        super(context);
        this.type = type;
        this.listener = listener;
    }

    public interface OptionListener {
        boolean getCurrentValue();

        void onValueChanged(boolean z);
    }

    /**
     * Keeps the two checks mutually exclusive, so exactly one icon is selected for either value of
     * enabled. It needs the icons set in createContentView, so it must not run before that.
     */
    private void updateIcons() {
        positiveIcon.setSelected(enabled);
        negativeIcon.setSelected(!enabled);
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DialogUtils.getStateDrawable(ThemeManager.getInstance().getStyle().getDialogColor());
    }

    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(context).inflate(Layouts.dialogBooleanOption, null);
        inflate.findViewById(ResourceIds.optionEnableItem).setOnClickListener(this);
        inflate.findViewById(ResourceIds.optionDisableItem).setOnClickListener(this);
        inflate.findViewById(ResourceIds.confirmButton).setOnClickListener(this);
        inflate.findViewById(ResourceIds.cancelButton).setOnClickListener(this);
        positiveIcon = inflate.findViewById(ResourceIds.optionEnableCheck);
        negativeIcon = inflate.findViewById(ResourceIds.optionDisableCheck);
        TextView titleText = inflate.findViewById(ResourceIds.optionEnableText);
        TextView descriptionText = inflate.findViewById(ResourceIds.optionDisableText);
        // For example, type 2 shows the plain on string beside the type-two off string.
        if (type == 1) {
            titleText.setText(context.getString(Strings.optionOnTypeOne));
            descriptionText.setText(context.getString(Strings.optionOff));
        } else if (type == 2) {
            titleText.setText(context.getString(Strings.optionOn));
            descriptionText.setText(context.getString(Strings.optionOffTypeTwo));
        } else {
            titleText.setText(context.getString(Strings.optionOn));
            descriptionText.setText(context.getString(Strings.optionOff));
        }
        // Seeded from the listener each time the content is built, so an earlier unconfirmed pick
        // is not kept.
        enabled = listener.getCurrentValue();
        updateIcons();
        return inflate;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.optionEnableItem) {
            enabled = true;
            updateIcons();
        } else if (id == ResourceIds.optionDisableItem) {
            enabled = false;
            updateIcons();
        } else if (id == ResourceIds.confirmButton) {
            // onValueChanged fires only when the choice differs from the listener's current
            // value. Otherwise confirm just closes.
            if (enabled != listener.getCurrentValue()) {
                listener.onValueChanged(enabled);
            }
            dismiss();
        } else if (id == ResourceIds.cancelButton) {
            // Cancel drops the pending choice without calling the listener.
            dismiss();
        }
    }
}
