/*
 * Asks the user to grant the permissions from BaseActivity.getRequiredPermissions. The positive
 * button dismisses and then starts the system permission request, and the negative button only
 * dismisses.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.app.ActivityCompat;

import base.BaseDialog;

import com.prisario.gallery.base.BaseActivity;

import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;

public class PermissionDialog extends BaseDialog {
    public PermissionDialog(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(ResourceIdBlockG.dialog_permission, null);
        view.findViewById(ResourceIds.dialog_positive).setOnClickListener(view2 -> {
            dismiss();
            // The context must be an Activity or the cast throws. The result returns to that
            // activity's onRequestPermissionsResult with request code 2000.
            ActivityCompat.requestPermissions((Activity) context, BaseActivity.getRequiredPermissions(), 2000);
        });
        view.findViewById(ResourceIds.dialog_negative).setOnClickListener(view2 -> dismiss());
        return view;
    }
}
