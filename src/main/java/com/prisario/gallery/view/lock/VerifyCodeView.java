/*
 * Shows a four-digit code as four boxes, while the digits are typed into a transparent number
 * field laid over them. Every text change copies the field into the boxes and tells the
 * InputListener whether all four digits are there. Clearing the field runs the same path, so the
 * boxes empty and verifying is reported off. Tapping the view focuses the field and asks for the
 * soft keyboard.
 */
package com.prisario.gallery.view.lock;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Four boxes for the four-digit code from a mail (VerifyCodeSender). The digits are typed into a hidden field; the
 * listener is told whether the code is complete, so verifying can be allowed.
 */
public class VerifyCodeView extends FrameLayout {
    /**
     * The box count, the field's length limit and the completeness test all use this value.
     */
    private static final int LENGTH = 4;

    private final EditText input;
    private final LinearLayout boxes;
    private InputListener listener;

    public interface InputListener {
        void setVerifyEnabled(boolean complete);
    }

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        boxes.setGravity(Gravity.CENTER);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable border = new GradientDrawable();
            border.setStroke((int) (1.5f * density), 0xFF888888);
            border.setCornerRadius(6 * density);
            box.setBackground(border);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (40 * density), (int) (48 * density));
            params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            boxes.addView(box, params);
        }
        addView(boxes, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps the field, so a fifth digit is dropped and showDigits never has
        // more digits than boxes.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setCursorVisible(false);
        // Fully transparent but full size and on top of the boxes, so the field still takes focus
        // and key input while only the boxes are seen.
        input.setAlpha(0f);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, clear included, so the boxes always match the field: "73"
                // fills the first two boxes and empties the last two.
                showDigits(s.toString());
                if (listener != null) {
                    // True only at exactly four digits; deleting one reports false again.
                    listener.setVerifyEnabled(s.length() == LENGTH);
                }
            }
        });
        addView(input, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Focuses the hidden field before asking the input method to show the keyboard, so typed
        // digits land in it.
        setOnClickListener(v -> {
            input.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private void showDigits(String digits) {
        for (int i = 0; i < LENGTH; i++) {
            ((TextView) boxes.getChildAt(i)).setText(i < digits.length() ? String.valueOf(digits.charAt(i)) : "");
        }
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    public String getInput() {
        return input.getText().toString();
    }

    public void clear() {
        // The watcher runs on this too, so the boxes empty and the listener hears false.
        input.setText("");
    }
}
