/*
 * Two-button prompt: the secondary button closes the dialog and opens SettingActivity, and the
 * primary button only closes it.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import base.BaseDialog;

import com.prisario.gallery.activity.SettingActivity;

import app.resources.Layouts;
import app.resources.ResourceIds;

public class SettingsPromptDialog extends BaseDialog {
    protected SettingsPromptDialog(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View dialogView = LayoutInflater.from(context).inflate(Layouts.dialog_settings_prompt, null);
        // Dismisses first, then launches settings with the dialog's context.
        dialogView.findViewById(ResourceIds.dialog_button_secondary).setOnClickListener((view) -> {
            dismiss();
            SettingActivity.launch(context);
        });

        dialogView.findViewById(ResourceIds.dialog_button_primary).setOnClickListener((view) -> dismiss());
        return dialogView;
    }
}
