/*
 * Shows a confirmation bottom sheet for an activity. Confirm dismisses the current dialog and then
 * runs the caller's close action, while cancel only dismisses it. The window settings come from
 * configureDialog, which subclasses can override.
 */
package app.dialog;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;

import app.popup.BottomDialog;
import app.popup.CustomDialog;
import ads.AdHelper;

import app.resources.Layouts;
import app.resources.Drawables;
import app.resources.ResourceIds;

public class BottomSheetDialogFactory implements AdHelper.Callback {

    @Override
    public void show(Activity activity, Runnable closeAction) {
        BottomDialog.Builder builder = BottomDialog.Builder.forActivity(activity, true);
        builder.contentView = activity.getLayoutInflater().inflate(Layouts.dialog_bottom_confirm, null);
        builder.contentView.findViewById(ResourceIds.btn_confirm).setOnClickListener(v -> {
            // The sheet is dismissed first, and only then does the caller's action run. Cancel
            // below dismisses without running the action.
            CustomDialog.dismissCurrent();
            closeAction.run();
        });
        builder.contentView.findViewById(ResourceIds.btn_cancel).setOnClickListener(v -> {
            CustomDialog.dismissCurrent();
        });

        // This runs after both buttons are wired and before the builder is passed to
        // BottomDialog.show, so an override can still change any builder field, including the
        // inflated content view.
        configureDialog(activity, builder);
        BottomDialog.show(activity, builder);
    }

    /**
     * Default window setup: a sheet sized to its content, spanning the full width, with half
     * dimming behind it. It can be cancelled, including by a touch outside.
     */
    protected void configureDialog(Activity activity, BottomDialog.Builder builder) {
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        builder.cancelable = true;
        builder.canceledOnTouchOutside = true;
        builder.dimAmount = 0.5f;
        builder.background = AppCompatResources.getDrawable(activity, Drawables.dialog_background);
        builder.fullWidth = true;
    }

}
