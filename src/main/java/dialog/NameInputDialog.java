/*
 * Shows a fullscreen dialog with one text field for a name and passes the text to
 * EditTextCallback. It calls onInit once the field is built, and onConfirm when OK passes the
 * checks. Input is bounded by a length filter, a watcher that trims past 120 characters with a
 * toast, and a filter that rejects text flagged by StringUtils.checkIllegalChars. Mode 3 skips the
 * character and leading-dot checks, and modes 2 and 4 change the title. The keyboard is shown
 * shortly after show and hidden on dismiss.
 */
package dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseDialog;

import util.ToastUtils;

import config.DialogConfig;

import callback.EditTextCallback;

import app.gallery.StringUtils;

import theme.ThemeManager;

import app.resources.Strings;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import util.KeyboardUtil;

public class NameInputDialog extends BaseDialog {
    private final EditTextCallback callback;
    private EditText inputField;
    /**
     * Mode from the constructor, 1 by default: 2 and 4 choose other titles, and 3 relaxes the
     * character and leading-dot rules.
     */
    private final int mode;
    private final int maxLength = 120;

    public NameInputDialog(Context context, EditTextCallback editTextCallback) {
        this(context, 1, editTextCallback);
    }

    public NameInputDialog(Context context, int i, EditTextCallback editTextCallback) {
        super(context);
        this.callback = editTextCallback;
        this.mode = i;
    }

    @Override
    protected boolean isFullscreen() {
        return true;
    }

    /**
     * With exactly four configs the fourth is used; with one to three, or five or more, the first
     * is used. A null or empty array leaves config as it was. The window flags are applied only
     * when that config asks for a light status bar.
     */
    @Override
    public void setConfigs(DialogConfig... dialogConfigArr) {
        this.configs = dialogConfigArr;
        if (dialogConfigArr != null) {
            if (dialogConfigArr.length >= 4) {
                this.config = dialogConfigArr.length == 4 ? dialogConfigArr[3] : dialogConfigArr[0];
            } else if (dialogConfigArr.length >= 1) {
                this.config = dialogConfigArr[0];
            }
        }
        if (this.config == null || !this.config.isLightStatusBar()) {
            return;
        }
        Window window = getWindow();
        if (window != null) {
            // hide the navigation bar, immersive sticky
            window.getDecorView().setSystemUiVisibility(4098);
        }
    }

    @Override
    protected View createView() {
        TextWatcher watcher;
        InputFilter lengthFilter;
        InputFilter charFilter;
        View view = LayoutInflater.from(this.context).inflate(ResourceIdBlockG.dialog_name_input, null);
        TextView titleView = view.findViewById(ResourceIds.dialog_title);
        if (this.mode == 2) {
            titleView.setText(ResourceIds2.name_input_title_mode2);
        } else if (this.mode == 4) {
            titleView.setText(ResourceIds2.name_input_title_mode4);
        }
        this.inputField = view.findViewById(ResourceIds.dialog_input);
        if (ThemeManager.getInstance().getStyle().isDark()) {
            this.inputField.setHighlightColor(this.inputField.getResources().getColor(Strings.highlightDark));
        } else {
            this.inputField.setHighlightColor(this.inputField.getResources().getColor(Strings.highlightLight));
        }

        watcher = new TextWatcher() {
            // Latest full text from onTextChanged, read in afterTextChanged to measure the length.
            private CharSequence text;

            @Override
            public void afterTextChanged(Editable editable) {
                int selectionStart = NameInputDialog.this.inputField.getSelectionStart();
                int selectionEnd = NameInputDialog.this.inputField.getSelectionEnd();
                // With 121 characters, the character before the cursor and any selection are
                // removed, the text is reset and the cursor moved to the end, leaving 120. A
                // cursor at 0 skips the trim.
                if (this.text.length() > maxLength && selectionStart != 0) {
                    ToastUtils.showText(NameInputDialog.this.context, NameInputDialog.this.context.getString(ResourceIds2.name_too_long, maxLength));
                    editable.delete(selectionStart - 1, selectionEnd);
                    NameInputDialog.this.inputField.setText(editable);
                    NameInputDialog.this.inputField.setSelection(editable.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                this.text = charSequence;
            }
        };
        this.inputField.addTextChangedListener(watcher);

        // One more than maxLength, so an over-long entry reaches the watcher above and gets a
        // toast instead of being cut silently.
        lengthFilter = new InputFilter.LengthFilter(maxLength + 1);
        // Returning null keeps the inserted text, and returning an empty string drops it. A paste
        // containing any flagged character is therefore rejected whole, and the toast lists what
        // was found.
        charFilter = (charSequence, i, i2, spanned, i3, i4) -> {
            String checkIllegalChars = StringUtils.checkIllegalChars(charSequence.toString());
            if (NameInputDialog.this.mode == 3 || checkIllegalChars == null || "".equals(checkIllegalChars)) {
                return null;
            }
            Context context = NameInputDialog.this.context;
            ToastUtils.showText(context, String.format(context.getString(ResourceIds2.name_illegal_chars), checkIllegalChars));
            return "";
        };
        this.inputField.setFilters(new InputFilter[]{lengthFilter, charFilter});
        // Runs after the filters are set, so any text the callback puts into the field passes
        // through them.
        this.callback.onInit(this.inputField);
        view.findViewById(ResourceIds.dialog_ok).setOnClickListener(view2 -> {
            String obj = NameInputDialog.this.inputField.getText().toString();
            // OK does not dismiss; closing after onConfirm is left to the callback, which receives
            // this dialog.
            if (NameInputDialog.this.mode == 3 || !obj.startsWith(".")) {
                NameInputDialog.this.callback.onConfirm(NameInputDialog.this, obj);
            } else {
                ToastUtils.show(NameInputDialog.this.context, ResourceIds2.name_starts_with_dot);
            }
        });
        view.findViewById(ResourceIds.dialog_cancel).setOnClickListener(view2 -> NameInputDialog.this.dismiss());
        setOnDismissListener(dialogInterface -> KeyboardUtil.hideSoftInput(NameInputDialog.this.inputField, NameInputDialog.this.context));
        return view;
    }

    @Override
    public void show() {
        super.show();
        if (this.inputField != null) {
            // The 150 ms delay lets the dialog appear before the keyboard is requested. The field
            // exists only if createView has already run.
            this.inputField.postDelayed(() -> KeyboardUtil.showSoftInput(NameInputDialog.this.inputField, NameInputDialog.this.context), 150);
        }
    }
}
