/*
 * Builds a fixed-text message dialog. The message comes from one string resource, confirm closes
 * the dialog and then forwards the click to the optional listener, and cancel only closes it.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import base.BaseDialog;

import res.Layouts;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

public class MessageDialog2 extends BaseDialog {

    private final View.OnClickListener listener;

    public MessageDialog2(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(Layouts.dialog_message, null);
        ((TextView) view.findViewById(ResourceIds.dialog_message)).setText(context.getString(ResourceIds2.message_dialog_text));
        // Dismissal comes first, so the listener runs after the dialog is closed. A null listener
        // turns confirm into a plain close.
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
