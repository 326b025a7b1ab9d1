/*
 * Shows a two-button confirmation dialog: the positive button closes the dialog and then passes
 * its click to the listener given at construction, while the negative button only closes it.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import base.BaseDialog;

import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;

public class ConfirmActionDialog2 extends BaseDialog {
    
    private final View.OnClickListener confirmListener;

    public ConfirmActionDialog2(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.confirmListener = onClickListener;
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(ResourceIdBlockG.dialog_confirm_action, null);
        // The dialog is dismissed before the callback runs, and a null listener turns this into a
        // plain close button.
        view.findViewById(ResourceIds.dialog_positive).setOnClickListener(view2 -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onClick(view2);
            }
        });
        view.findViewById(ResourceIds.dialog_negative).setOnClickListener(view2 -> dismiss());
        return view;
    }
}
