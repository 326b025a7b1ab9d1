/*
 * A two-button message dialog. The title and message replace the layout's text only when
 * non-empty, and the second button can be hidden. The first button closes the dialog and then
 * passes the tapped view to the optional click listener.
 */
package dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import base.BaseDialog;

import gallery.R;

public class MessageDialog extends BaseDialog {
    private final String title;
    private final String message;
    private final View.OnClickListener listener;
    private final boolean hideSecondButton;

    public MessageDialog(Context context, String title, String message, View.OnClickListener listener) {
        // This constructor shows both buttons.
        this(context, title, message, false, listener);
    }

    public MessageDialog(Context context, String title, String message, boolean hideSecondButton, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
        this.title = title;
        this.message = message;
        this.hideSecondButton = hideSecondButton;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_update_message, null);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(R.id.layout_title)).setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            ((TextView) view.findViewById(R.id.update_message)).setText(message);
        }
        View updateButton = (TextView) view.findViewById(R.id.dialog_apply);
        View cancelButton = (TextView) view.findViewById(R.id.action_no);
        if (hideSecondButton) {
            cancelButton.setVisibility(View.GONE);
        }
        // dismiss runs before the listener, so anything the listener opens appears after this
        // dialog has closed.
        updateButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        cancelButton.setOnClickListener(v -> dismiss());
        return view;
    }
}
