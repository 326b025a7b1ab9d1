/*
 * Shows an ok/cancel dialog: ok forwards the click to a listener supplied by the caller, and
 * cancel only closes.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import base.BaseDialog;

import app.resources.Layouts;
import app.resources.ResourceIds;

public class ConfirmActionDialog extends BaseDialog {
    private final View.OnClickListener listener;

    public ConfirmActionDialog(Context context, View.OnClickListener clickListener) {
        super(context);
        listener = clickListener;
    }

    @Override
    protected View createView() {
        View dialogView = LayoutInflater.from(context).inflate(Layouts.dialog_confirm_action, null);
        TextView okButton = (TextView) dialogView.findViewById(ResourceIds.dialog_ok);
        TextView cancelButton = (TextView) dialogView.findViewById(ResourceIds.dialog_cancel);
        // Dismisses before calling the listener, which receives the ok button view. With a null
        // listener, ok behaves like cancel.
        okButton.setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onClick(view);
            }
        });
        cancelButton.setOnClickListener(view -> dismiss());
        return dialogView;
    }
}
