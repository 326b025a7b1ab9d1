/*
 * Single-button dialog with a 0.7 dim amount; its ok button closes it and then forwards the click
 * to the listener.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import base.BaseDialog;

import app.resources.Layouts;
import app.resources.ResourceIds;

public class SimpleActionDialog extends BaseDialog {
    private final View.OnClickListener listener;

    public SimpleActionDialog(Context context, View.OnClickListener clickListener) {
        super(context);
        listener = clickListener;
    }

    @Override
    protected View createView() {
        View dialogView = LayoutInflater.from(context).inflate(Layouts.dialog_simple_action, null);
        dialogView.findViewById(ResourceIds.dialog_ok).setOnClickListener(view -> {
            dismiss();
            // Called with no null check, so the constructor must receive a non-null listener or
            // this click throws a NullPointerException.
            listener.onClick(view);
        });
        return dialogView;
    }

    @Override
    protected float getDimAmount() {
        return 0.7f;
    }
}
