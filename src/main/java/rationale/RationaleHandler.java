package rationale;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import java.util.List;

import alert.MaterialDialog;
import dialog.DialogUtils;

/**
 * Before a permission request: when the system says an explanation is due, shows the storage
 * rationale; confirming goes on with the request, cancelling ends it as refused.
 */
public class RationaleHandler {

    public void handle(Activity activity, List<String> permissions, Runnable proceed, Runnable cancel) {
        boolean due = false;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                due = true;
                break;
            }
        }
        if (!due) {
            proceed.run();
            return;
        }
        MaterialDialog.Builder builder = DialogUtils.createStorageRationale(activity);
        builder.showPositive = true;
        builder.showNegative = true;
        builder.cancelable = false;
        builder.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            proceed.run();
        };
        builder.negativeListener = (dialog, which) -> {
            dialog.dismiss();
            cancel.run();
        };
        MaterialDialog.show(activity, builder);
    }
}
