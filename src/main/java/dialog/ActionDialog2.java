/*
 * Builds a two-button confirmation dialog from the action layout. Confirm closes the dialog and
 * then forwards the click to the optional listener, while cancel only closes it.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import base.BaseDialog;

import res.Layouts;
import app.resources.ResourceIds;

public class ActionDialog2 extends BaseDialog {

    private final View.OnClickListener listener;

    public ActionDialog2(Context context, final View.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(Layouts.dialog_action, null);
        // The dialog is dismissed before the listener runs, so the listener always sees it closed.
        // With a null listener, confirm acts as a plain close.
        view.findViewById(ResourceIds.dialog_confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        view.findViewById(ResourceIds.dialog_cancel).setOnClickListener(v -> dismiss());
        return view;
    }
}
