/*
 * Asks the user to open system settings. Confirm first closes the dialog and then tries to open
 * the fingerprint settings screen through the host activity. If that throws, it opens the general
 * settings screen instead, and a second failure is only printed. Cancel only closes the dialog.
 */
package dialog;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import base.BaseDialog;

import com.prisario.gallery.base.BaseActivity;

import app.gallery.FingerprintSettingsUtils;

import res.Layouts;
import app.resources.ResourceIds;

public class PermissionDialog2 extends BaseDialog {
    public PermissionDialog2(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(Layouts.dialog_permission, null);
        TextView tvConfirm = view.findViewById(ResourceIds.dialog_confirm);
        TextView tvCancel = view.findViewById(ResourceIds.dialog_cancel);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                try {
                    // The context is the activity passed to the constructor and is cast here. A
                    // failing cast or launch is caught by the handler below, just like any other
                    // exception.
                    FingerprintSettingsUtils.startFingerprintSettings((AppCompatActivity) context);
                } catch (Exception e) {
                    // Fall back to the general system settings screen.
                    try {
                        Intent intent = new Intent("android.settings.SETTINGS");
                        ((BaseActivity) context).startActivityForResult(intent, 2008);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });
        // Cancel neither opens settings nor reports anything back.
        tvCancel.setOnClickListener(v -> dismiss());
        return view;
    }
}
