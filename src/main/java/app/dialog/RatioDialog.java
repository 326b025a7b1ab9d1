/*
 * Collects a custom width and height for an aspect ratio, prefilled from the RatioEntity in the
 * arguments, and passes them to RatioListener on confirm. Each value must lie between 0.5 and 2
 * inclusive; values outside that show the error label and keep the dialog open. Tapping either
 * input moves its cursor to the end and requests the keyboard, and dismissal hides the keyboard
 * first.
 */
package app.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import common.ShapeUtils;
import util.DensityUtils;
import util.KeyboardUtil;

import com.prisario.base.activity.BaseDialog;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.RatioEntity;

import app.resources.ResourceIds;
import app.resources.ResourceLayouts;

/**
 * Dialog for entering a custom aspect ratio.
 */
public class RatioDialog extends BaseDialog<BaseActivity> implements View.OnClickListener {

    /**
     * Callback when ratio dimensions are confirmed.
     */
    public interface RatioListener {
        void onRatio(float width, float height);
    }

    private AppCompatEditText widthInput;
    private AppCompatEditText heightInput;
    private AppCompatTextView ratioLabel;
    private RatioEntity ratio;
    private RatioListener listener;

    private boolean isValidRatio(float w, float h) {
        // Bounds are inclusive: 0.5 and 2 pass, while 2.1 or 0.4 in either field fails. Only
        // onCreateView hides the label, so after a failure it stays shown until the view is
        // rebuilt.
        if (w > 2 || w < 0.5f || h > 2 || h < 0.5f) {
            ratioLabel.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    public static RatioDialog newInstance(RatioEntity entity) {
        Bundle args = new Bundle();
        args.putParcelable("key_ratio_entity", entity);
        RatioDialog fragment = new RatioDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getSoftInputMode() {
        return 16;
    }

    @Override
    public boolean isFullScreen() {
        return ((BaseActivity) activity).isFullScreenMode();
    }

    @Override
    protected void setupWindowParams(WindowManager.LayoutParams lp) {
        super.setupWindowParams(lp);
        lp.y = -DensityUtils.dp2px(activity, 32.0F);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard through widthInput, which is assigned in onCreateView.
        KeyboardUtil.hideKeyboard(widthInput, activity);
        super.dismiss();
    }

    public void setListener(RatioListener listener) {
        this.listener = listener;
    }

    /** Handles cancel, confirm, and input field focus actions. */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.btn_cancel) {
            dismiss();
            return;
        }

        if (id == ResourceIds.btn_confirm) {
            // Text that cannot be parsed leaves 0, which is below 0.5, so such an entry ends with
            // the error label rather than a callback.
            float w = 0;
            float h = 0;
            try {
                w = Float.parseFloat(widthInput.getText().toString());
                h = Float.parseFloat(heightInput.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (isValidRatio(w, h)) {
                // Needs setListener to have been called beforehand.
                listener.onRatio(w, h);
                dismiss();
            }
        } else if (id == ResourceIds.edit_width) {
            widthInput.setSelection(widthInput.getText().length());
            KeyboardUtil.showKeyboard(widthInput, activity);
        } else if (id == ResourceIds.edit_height) {
            heightInput.setSelection(heightInput.getText().length());
            KeyboardUtil.showKeyboard(heightInput, activity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, ratio stays null and the prefill below would throw, so create this
        // dialog through newInstance.
        if (getArguments() != null) {
            ratio = getArguments().getParcelable("key_ratio_entity");
        }
        View dialogView = LayoutInflater.from(this.getContext()).inflate(ResourceLayouts.dialog_custom_ratio, null);
        dialogView.findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
        dialogView.findViewById(ResourceIds.btn_confirm).setOnClickListener(this);
        widthInput = (AppCompatEditText) dialogView.findViewById(ResourceIds.edit_width);
        heightInput = (AppCompatEditText) dialogView.findViewById(ResourceIds.edit_height);
        widthInput.setOnClickListener(this);
        heightInput.setOnClickListener(this);
        ratioLabel = (AppCompatTextView) dialogView.findViewById(ResourceIds.text_ratio_error);
        widthInput.setText(String.valueOf(ratio.getWidth()));
        heightInput.setText(String.valueOf(ratio.getHeight()));
        // The error label starts hidden each time the view is built.
        ratioLabel.setVisibility(View.GONE);
        // 300 ms after creation, the width field gets the cursor at its end and the keyboard.
        dialogView.postDelayed(new Runnable() {
            @Override
            public void run() {
                widthInput.setSelection(widthInput.getText().length());
                KeyboardUtil.showKeyboard(widthInput, activity);
            }
        }, 300L);
        return dialogView;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return ShapeUtils.createRoundShape(-1, DensityUtils.dp2px(activity, 14.0F));
    }

}
