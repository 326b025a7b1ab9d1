/*
 * A name-entry dialog that caps input at 15 characters, rejects whitespace-only names and hands
 * the text to an EditTextCallback. The callback first gets the EditText in onInit so it can fill
 * or tune it, and later receives the dialog and the raw text in onConfirm. The dialog does not
 * close itself on confirm, so closing is left to the callback. The soft keyboard is requested
 * shortly after show and hidden on any dismiss.
 */
package dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseDialog;

import gallery.R;

import callback.EditTextCallback;

import theme.ThemeManager;

import util.KeyboardUtil;
import util.ToastUtils;

public class InputNameDialog extends BaseDialog {
    private final EditTextCallback callback;
    private EditText inputView;
    private final int titleMode;
    private final int maxLength = 15;

    public InputNameDialog(Context context, boolean isFile, EditTextCallback callback) {
        super(context);
        this.callback = callback;
        // When isFile is false the mode is 1, which shows the new-item title; when it is true the
        // mode is 0, which shows the rename title.
        this.titleMode = !isFile ? 1 : 0;
    }


    @Override
    protected boolean isCancelOnTouchOutside() {
        return true;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_input_name, null);
        TextView titleTextView = view.findViewById(R.id.layout_title);
        if (titleMode == 1) {
            titleTextView.setText(R.string.dialog_new);
        } else if (titleMode == 0) {
            titleTextView.setText(R.string.photo_albums_rename);
        }

        inputView = view.findViewById(R.id.input_et);

        if (ThemeManager.getInstance().getStyle().isNightMode()) {
            inputView.setHighlightColor(inputView.getResources().getColor(R.color.highlight_night));
        } else {
            inputView.setHighlightColor(inputView.getResources().getColor(R.color.highlight_day));
        }
        inputView.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int editStart = inputView.getSelectionStart();
                int editEnd = inputView.getSelectionEnd();
                // The filter below lets a 16th character in, so this check can fire. Typing it at
                // the end gives editStart = editEnd = 16, and delete(15, 16) drops it to leave 15
                // characters. With the cursor at 0 nothing is removed. setText re-enters this
                // watcher, but the length is then 15, so it does not loop.
                if (temp.length() > maxLength) {
                    if (editStart != 0) {
                        ToastUtils.showMessage(context,
                                context.getString(R.string.edit_text_length_limit, maxLength));
                        s.delete(editStart - 1, editEnd);
                        inputView.setText(s);
                        inputView.setSelection(s.length()); //设置光标在最后
                    }
                }
            }
        });
        // The limit is one above maxLength so that over-length typing reaches the watcher above,
        // which trims it and shows the toast; a filter at maxLength would block the character with
        // no message.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength + 1)});

        // set other content
        callback.onInit(inputView);

        view.findViewById(R.id.tv_make_true).setOnClickListener(view1 -> {
            String editable = inputView.getText().toString();
            // Only a non-empty, all-whitespace name is refused; an empty string still goes to
            // onConfirm.
            if (!editable.isEmpty() && TextUtils.isEmpty(editable.trim())) {
                ToastUtils.showToast(context, R.string.name_blank_invalid);
                return;
            }
            callback.onConfirm(this, editable);
        });

        view.findViewById(R.id.rl_cancel).setOnClickListener(view12 -> dismiss());

        setOnDismissListener(dialog -> KeyboardUtil.hideSoftInput(inputView, context));
        return view;
    }

    @Override
    public void show() {
        super.show();
        // inputView is set only in createContentView, so the keyboard request is skipped until the
        // content view exists; it is posted on the EditText 150 ms later.
        if (inputView != null) {
            inputView.postDelayed(() -> KeyboardUtil.showSoftInput(inputView, context), 150);
        }
    }
}
