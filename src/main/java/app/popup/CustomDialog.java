/*
 * Puts a Builder's content view in a titleless Dialog and applies its background, width, height,
 * gravity, dim and cancel rules once, in the constructor. show records the dialog in a static weak
 * reference, so dismissCurrent can close the most recently shown one without keeping it alive.
 */
package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * A dialog around a content view, styled from a Builder. The last one shown is the current one,
 * which dismissCurrent closes.
 */
public class CustomDialog extends Dialog {
    /**
     * Holds only the last dialog shown, so an older dialog still on screen is out of reach of
     * dismissCurrent.
     */
    private static WeakReference<CustomDialog> current;

    CustomDialog(Activity activity, Builder builder, int gravity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A view can have only one parent, so a content view left in an earlier dialog is detached
        // first; setContentView would throw otherwise.
        if (builder.contentView.getParent() != null) {
            ((ViewGroup) builder.contentView.getParent()).removeView(builder.contentView);
        }
        setContentView(builder.contentView);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        setCancelable(builder.cancelable);
        Window window = getWindow();
        if (window != null) {
            // With no background set, a transparent one replaces the default dialog frame, so only
            // the content view's own drawing shows.
            window.setBackgroundDrawable(builder.background != null ? builder.background : new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(builder.fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, builder.height);
            window.setGravity(gravity);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = builder.dimAmount;
            window.setAttributes(params);
        }
    }

    @Override
    public void show() {
        super.show();
        current = new WeakReference<>(this);
    }

    public static void dismissCurrent() {
        CustomDialog dialog = current != null ? current.get() : null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog had already closed, so a second call does nothing.
        current = null;
    }

    /**
     * What a dialog shows and how: content, background, size, dim and cancel rules.
     */
    public static class Builder {
        public final Activity activity;
        public View contentView;
        public Drawable background;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public float dimAmount = 0.5f;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;
        public boolean fullWidth;

        protected Builder(Activity activity, boolean cancelable) {
            this.activity = activity;
            this.cancelable = cancelable;
            // A cancelable dialog therefore also closes on an outside touch unless the field is
            // changed afterwards.
            this.canceledOnTouchOutside = cancelable;
        }
    }
}
