/*
 * Lets the user pick a duration from fixed choices (0, 30, 60, or off as -1) or type a custom
 * number, and reports the result through ValueListener when OK is pressed. The five ColorImageView
 * icons act as a radio group. clearSelection unselects them all, then refreshSelection selects one
 * from value, or selectCustom selects the custom one. The starting value comes from
 * Defaults.durationSetting, and typing in the field marks the custom option. On OK with custom
 * selected, the field is parsed, and a toast rejects anything that is not a nonzero integer.
 */
package dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import base.BaseDialog;

import util.ToastUtils;

import com.prisario.gallery.view.skinview.ColorImageView;

import app.gallery.Defaults;

import theme.ThemeManager;

import app.resources.Strings;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

public class DurationDialog extends BaseDialog implements View.OnClickListener, TextWatcher {
    private ColorImageView customOption;
    private ColorImageView sixtyOption;
    private ColorImageView offOption;
    private final ValueListener listener;
    private EditText inputField;
    private ColorImageView thirtyOption;
    private ColorImageView zeroOption;
    /**
     * Current choice: -1 is off, 0, 30 and 60 match the fixed options, and any other number shows
     * as custom.
     */
    private int value;

    public interface ValueListener {
        void onValueChosen(int i);
    }

    public DurationDialog(Context context, ValueListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Marks custom without touching value; the number is read from the field only when OK is
     * pressed.
     */
    private void selectCustom() {
        clearSelection();
        this.customOption.setSelected(true);
    }

    /**
     * Maps value to exactly one icon. For example, 45 fails every check and selects custom, while
     * -1 skips all the branches and reaches the off icon.
     */
    private void refreshSelection() {
        clearSelection();
        int i = this.value;
        if (i != -1) {
            if (i != 0) {
                if (i != 30) {
                    if (i != 60) {
                        this.customOption.setSelected(true);
                        return;
                    } else {
                        this.sixtyOption.setSelected(true);
                        return;
                    }
                } else {
                    this.thirtyOption.setSelected(true);
                    return;
                }
            } else {
                this.zeroOption.setSelected(true);
                return;
            }
        }
        this.offOption.setSelected(true);
    }

    private void clearSelection() {
        this.zeroOption.setSelected(false);
        this.thirtyOption.setSelected(false);
        this.sixtyOption.setSelected(false);
        this.customOption.setSelected(false);
        this.offOption.setSelected(false);
    }

    /**
     * Any edit, including the setText in createView, moves the highlight to custom.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        selectCustom();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(ResourceIdBlockG.dialog_duration, null);
        view.findViewById(ResourceIds.duration_zero_layout).setOnClickListener(this);
        view.findViewById(ResourceIds.duration_30_layout).setOnClickListener(this);
        view.findViewById(ResourceIds.duration_60_layout).setOnClickListener(this);
        view.findViewById(ResourceIds.duration_off_layout).setOnClickListener(this);
        view.findViewById(ResourceIds.duration_custom_layout).setOnClickListener(this);
        view.findViewById(ResourceIds.dialog_ok).setOnClickListener(this);
        view.findViewById(ResourceIds.dialog_cancel).setOnClickListener(this);
        this.zeroOption = view.findViewById(ResourceIds.duration_zero_icon);
        this.thirtyOption = view.findViewById(ResourceIds.duration_30_icon);
        this.sixtyOption = view.findViewById(ResourceIds.duration_60_icon);
        this.offOption = view.findViewById(ResourceIds.duration_off_icon);
        this.customOption = view.findViewById(ResourceIds.duration_custom_icon);
        this.inputField = view.findViewById(ResourceIds.duration_custom_input);
        if (ThemeManager.getInstance().getStyle().isDark()) {
            this.inputField.setHighlightColor(this.inputField.getResources().getColor(Strings.highlightDark));
        } else {
            this.inputField.setHighlightColor(this.inputField.getResources().getColor(Strings.highlightLight));
        }
        this.inputField.addTextChangedListener(this);
        // Selection must be restored before the check below, because that check reads the custom
        // icon's state. The field is prefilled only when the saved value is not one of the fixed
        // choices.
        this.value = Defaults.durationSetting;
        refreshSelection();
        if (this.customOption.isSelected()) {
            this.inputField.setText(String.valueOf(this.value));
            this.inputField.setSelectAllOnFocus(true);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceIds.duration_zero_layout) {
            this.value = 0;
            refreshSelection();
            return;
        }
        if (viewId == ResourceIds.duration_30_layout) {
            this.value = 30;
            refreshSelection();
            return;
        }
        if (viewId == ResourceIds.duration_60_layout) {
            this.value = 60;
            refreshSelection();
            return;
        }
        if (viewId == ResourceIds.duration_off_layout) {
            this.value = -1;
            refreshSelection();
            return;
        }
        if (viewId == ResourceIds.duration_custom_layout) {
            selectCustom();
            return;
        }
        if (viewId == ResourceIds.dialog_ok) {
            // A fixed option keeps its value, and custom replaces it with the parsed text. For
            // example, "90" becomes value 90, while "abc" fails to parse, stays 0, shows the
            // invalid-duration toast and keeps the dialog open.
            if (this.customOption.isSelected()) {
                int seconds = 0;
                try {
                    seconds = Integer.parseInt(this.inputField.getText().toString());
                } catch (Exception e) {
                }
                if (seconds == 0) {
                    ToastUtils.show(this.context, ResourceIds2.invalid_duration);
                    return;
                }
                this.value = seconds;
            }
            // The listener gets the value after dismissal, and a null listener just closes the
            // dialog.
            dismiss();
            if (this.listener != null) {
                this.listener.onValueChosen(this.value);
            }
            return;
        }
        if (viewId == ResourceIds.dialog_cancel) {
            dismiss();
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
