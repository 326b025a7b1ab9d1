/*
 * Asks the user to confirm an action on count items named by name, with a check box that changes
 * the message and whose state is passed to the listener. Only the OK button reports a result;
 * cancel just closes, and the listener may be null.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import base.BaseDialog;

import com.prisario.gallery.view.skinview.ColorImageView;

import resources.Layouts;
import app.resources.ResourceIds;
import resources.Strings;

public class ConfirmDialog extends BaseDialog {
    private final ConfirmListener listener;
    private final String name;
    /**
     * Picks singular or plural strings: only values above 1 use the plural forms, so 0 and 1 both
     * get the singular message.
     */
    private final int count;

    public ConfirmDialog(Context context, int count, String name, ConfirmListener listener) {
        super(context);
        this.count = count;
        this.name = name;
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onResult(boolean confirm);
    }

    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(this.context).inflate(Layouts.dialogConfirm, null);
        TextView title = inflate.findViewById(ResourceIds.confirmMessage);
        ((TextView) inflate.findViewById(ResourceIds.confirmTitle)).setText(context.getString(Strings.confirmTitle));
        title.setText(context.getString(count > 1 ? Strings.confirmMessagePlural : Strings.confirmMessage, count, name));
        ColorImageView selected = inflate.findViewById(ResourceIds.confirmCheck);
        // Starts unchecked, and the highlight is kept in step with the selected state on every
        // toggle.
        selected.setHighlight(false);
        selected.setOnClickListener(view -> {
            // Flips the state, then swaps the message to the checked or unchecked variant with the
            // same count and name arguments.
            boolean flag = !selected.isSelected();
            selected.setSelected(flag);
            selected.setHighlight(flag);
            if (flag) {
                title.setText(context.getString(count > 1 ? Strings.confirmMessageCheckedPlural : Strings.confirmMessageChecked,
                        count, name));
            } else {
                title.setText(context.getString(count > 1 ? Strings.confirmMessagePlural : Strings.confirmMessage,
                        count, name));
            }
        });
        inflate.findViewById(ResourceIds.confirmOk).setOnClickListener(view -> {
            // The dialog closes before the listener runs. The result is the check box state at
            // that moment, true when checked.
            dismiss();
            if (listener != null) {
                listener.onResult(selected.isSelected());
            }
        });
        inflate.findViewById(ResourceIds.confirmCancel).setOnClickListener(view -> dismiss());
        return inflate;
    }
}
