package dialog;

import android.content.Context;
import android.view.View;

/**
 * Confirms removing photos from a memory; the photos themselves stay.
 */
public class RemoveConfirmDialog extends MessageDialog2 {

    public RemoveConfirmDialog(Context context, View.OnClickListener listener) {
        super(context, listener);
    }
}
