/*
 * Non-cancelable dialog that shows a percent text and bar, driven through ProgressListener.
 * createContentView sets both views, so onProgress needs it to have run first. The dialog closes
 * itself when the percent reaches 100 or when onDone is called.
 */
package app.video.cut;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.BaseDialog;

import util.DrawableUtils;

import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

public class ProgressDialog extends BaseDialog implements ProgressListener {

    private TextView messageView;
    private ProgressBar progressBar;

    public ProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void onProgress(int percent) {
        messageView.setText(context.getString(ResourceIds2.progress_percent, percent));
        progressBar.setProgress(percent);
        // Only exactly 100 closes the dialog; a value above 100 updates the views and keeps it
        // open. Errors from dismiss are ignored here but not in onDone.
        if (percent == 100) {
            try {
                dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDone() {
        dismiss();
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(ResourceIdBlockG.dialog_progress, null);
        progressBar = view.findViewById(ResourceIds.progress_bar);
        // Replaces the bar's progress drawable with one from DrawableUtils for this context.
        progressBar.setProgressDrawable(DrawableUtils.getProgressDrawable(context));
        messageView = view.findViewById(ResourceIds.progress_text);
        return view;
    }
}
