package dialog;

import android.content.Context;
import android.view.Gravity;

import base.BaseDialog;

/**
 * A panel that slides over the bottom of the full-screen viewer; the viewer hides its bars while
 * one shows.
 */
public abstract class OverlayDialog extends BaseDialog {

    protected OverlayDialog(Context context) {
        super(context);
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }
}
