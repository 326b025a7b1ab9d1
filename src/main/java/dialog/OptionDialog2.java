/*
 * Builds a confirm/cancel dialog whose look depends on the warning flag. The flag picks one of two
 * header backgrounds, titles and messages. Confirm closes the dialog and then forwards the click
 * to the optional listener, cancel only closes it, and the layout's own close button is hidden.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import base.BaseDialog;

import res.Layouts;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

public class OptionDialog2 extends BaseDialog {

    /**
     * true selects the warning background and texts, and false selects the normal notice ones. The
     * choice is fixed at construction.
     */
    private final boolean warning;
    private final View.OnClickListener listener;

    public OptionDialog2(Context context, boolean warning, View.OnClickListener listener) {
        super(context);
        this.warning = warning;
        this.listener = listener;
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(Layouts.dialog_option, null);
        View bgView = view.findViewById(ResourceIds.dialog_header);
        TextView titleView = view.findViewById(ResourceIds.dialog_title);
        TextView messageView = view.findViewById(ResourceIds.dialog_message);
        // The background, title and message always switch together, so the three never mix the
        // warning and notice styles.
        if (warning) {
            bgView.setBackgroundResource(Drawables.dialog_header_warning);
            titleView.setText(context.getString(ResourceIds2.warning_title));
            messageView.setText(context.getString(ResourceIds2.warning_message));
        } else {
            bgView.setBackgroundResource(Drawables.dialog_header_normal);
            titleView.setText(context.getString(ResourceIds2.notice_title));
            messageView.setText(context.getString(ResourceIds2.notice_message));
        }
        // The dialog is dismissed before the listener runs. A null listener makes confirm behave
        // like cancel.
        view.findViewById(ResourceIds.dialog_confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        view.findViewById(ResourceIds.dialog_cancel).setOnClickListener(v -> dismiss());
        // The layout's close button belongs to OptionDialog; here Cancel closes.
        view.findViewById(ResourceIds.option_close).setVisibility(View.GONE);
        return view;
    }
}
