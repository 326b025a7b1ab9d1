/*
 * Shows a confirmation dialog with done and cancel buttons; done closes the dialog and then passes
 * the click to the optional listener, while cancel only closes it.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import base.BaseDialog;

public class ConfirmDialog2 extends BaseDialog {

    private final View.OnClickListener listener;

    public ConfirmDialog2(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_confirm, null);
        TextView done = view.findViewById(ResourceIds.confirm_done);
        TextView cancel = view.findViewById(ResourceIds.confirm_cancel);
        // The dialog is dismissed before the listener runs, and the listener receives the done
        // view as its argument.
        done.setOnClickListener(v -> {
            this.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        cancel.setOnClickListener(v -> this.dismiss());
        return view;
    }
}
