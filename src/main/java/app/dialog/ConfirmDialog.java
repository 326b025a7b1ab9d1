/*
 * Shows a confirmation prompt whose OK and cancel buttons both report to one click handler. OK
 * runs the listener's onConfirm and then dismisses; any other click only dismisses. The listener
 * is optional and is read only when a click happens, so setListener may be called before or after
 * the view is built.
 */
package app.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prisario.base.activity.BaseDialog;
import com.prisario.photoeditor.base.BaseActivity;

import util.DensityUtils;
import util.DrawableUtils;

import app.resources.ResourceIds;
import app.resources.ResourceLayouts;

/**
 * Dialog asking the user to confirm an action.
 */
public class ConfirmDialog extends BaseDialog<BaseActivity> implements View.OnClickListener {

    /** Callback when user confirms the action. */
    public interface ConfirmListener {
        void onConfirm();
    }

    private ConfirmListener listener;

    @Override
    protected void setupWindowParams(WindowManager.LayoutParams lp) {
        super.setupWindowParams(lp);
        // A negative y offset of 32 dp, converted to pixels, is applied on top of the params the
        // base class has already filled.
        lp.y = -DensityUtils.dp2px(activity, 32.0F);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /** Dismisses dialog and fires confirm callback if confirm button was clicked. */
    @Override
    public void onClick(View v) {
        // The callback runs before dismiss, while the dialog is still showing; with a null
        // listener OK just dismisses.
        if (v.getId() == ResourceIds.btn_ok) {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        } else {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout params are not applied.
        View dialogView = LayoutInflater.from(this.getContext()).inflate(ResourceLayouts.dialog_confirm, null);
        dialogView.findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
        dialogView.findViewById(ResourceIds.btn_ok).setOnClickListener(this);
        return dialogView;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DrawableUtils.createRoundRect(DensityUtils.dp2px(activity, 14.0F), -1);
    }

}
