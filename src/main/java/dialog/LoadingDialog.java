/*
 * Shows a transparent, undimmed, non-cancellable overlay whose view is backed by an animated
 * LoadingDrawable, started on show and stopped on dismiss. Dialog.show builds the content on first
 * use, so onCreate has created the drawable before show starts it.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import drawable.LoadingDrawable;

import res.R;

public class LoadingDialog extends Dialog {
    private LoadingDrawable spinner;

    protected LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // spinner is null if the dialog was never shown or the layout has no loading_gif view.
        if (spinner != null) {
            spinner.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0.0f);
            window.getDecorView().setBackgroundResource(android.R.color.transparent);
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Back presses and outside touches cannot close it; the owner must call dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        setContentView(root);
        View item_view = root.findViewById(R.id.loading_gif);
        if (item_view != null) {
            item_view.setBackground(spinner = new LoadingDrawable());
        }
    }

    @Override
    public void show() {
        super.show();
        if (spinner != null) {
            spinner.start();
        }
    }

}
