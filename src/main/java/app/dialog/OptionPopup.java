/*
 * Offers two options in a dialog and reports the choice to an OptionListener as the number 1 or 2
 * before closing. The listener is fixed at construction, and with a null listener taps only close
 * the dialog.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import base.BaseDialog;

import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;

public class OptionPopup extends BaseDialog implements OnClickListener {
    private final OptionListener listener;

    public OptionPopup(Context context, OptionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this.getContext()).inflate(ResourceIdBlockG.optionPopup, null);
        view.findViewById(ResourceIds.optionTwo).setOnClickListener(this);
        view.findViewById(ResourceIds.optionOne).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // optionTwo reports 2 and optionOne reports 1. The dialog closes after any tap, with or
        // without a listener.
        if (listener != null) {
            if (view.getId() == ResourceIds.optionTwo) {
                listener.onSelect(2);
            } else if (view.getId() == ResourceIds.optionOne) {
                listener.onSelect(1);
            }
        }
        this.dismiss();
    }

    public interface OptionListener {
        void onSelect(int option);
    }
}
