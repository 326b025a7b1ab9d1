/*
 * Checks and requests runtime permissions for an activity and passes outcomes to any receiver that
 * implements Callbacks. A request does one of three things: it reports an immediate grant, or it
 * shows a rationale dialog whose buttons lead either to the system prompt or to a denial callback,
 * or it goes straight to the system prompt. The screen must hand the system's answer back itself.
 * All state lives in the arguments, and the shared instance holds none.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import alert.MaterialDialog;

/**
 * Runtime permission requests. A request with a rationale shows it first when the system says
 * one is due; results come back through handleResult to the screen's Callbacks.
 */
public class PermissionHelper {
    /**
     * The instance has no fields. Only hasPermission needs it; the other methods are static.
     */
    private static final PermissionHelper INSTANCE = new PermissionHelper();

    public interface Callbacks {
        void onPermissionsGranted(int requestCode, List perms);

        void onPermissionsDenied(int requestCode, List perms);
    }

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, Permission permission) {
        return hasPermissions(context, permission.getNames());
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Every name must be granted, so an empty array yields true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Already held: the activity hears onPermissionsGranted at once. Otherwise the rationale (if
     * any and if due) is shown before the system request.
     */
    public static void request(PermissionRequest request) {
        Activity activity = request.getActivity();
        String[] permissions = request.getPermissions();
        if (hasPermissions(activity, permissions)) {
            // Only an activity that implements Callbacks is told, and it gets a mutable copy of
            // the requested names.
            if (activity instanceof Callbacks) {
                ((Callbacks) activity).onPermissionsGranted(request.getRequestCode(), new ArrayList<>(Arrays.asList(permissions)));
            }
            return;
        }
        MaterialDialog.Builder rationale = request.getRationale();
        // The rationale is shown only when the system reports that at least one permission wants
        // an explanation, usually after an earlier denial. Otherwise the system prompt comes at
        // once.
        if (rationale != null && shouldShowRationale(activity, permissions)) {
            showRequestDialog(activity, rationale, request.getRequestCode(), permissions);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, request.getRequestCode());
        }
    }

    /**
     * Shows the denied dialog; its positive button asks the system again.
     */
    public static void requestPermissions(PermissionDeniedDialog dialog) {
        showRequestDialog(dialog.getActivity(), dialog.getDialogParams(), dialog.getRequestCode(), dialog.getPermissions());
    }

    private static void showRequestDialog(Activity activity, MaterialDialog.Builder builder, int requestCode, String[] permissions) {
        // Changes the caller's builder: both buttons are forced on and their listeners replaced,
        // so listeners set earlier are lost.
        builder.showPositive = true;
        builder.showNegative = true;
        builder.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        };
        // Declining never reaches the system; the activity hears onPermissionsDenied with all
        // requested names.
        builder.negativeListener = (dialog, which) -> {
            dialog.dismiss();
            if (activity instanceof Callbacks) {
                ((Callbacks) activity).onPermissionsDenied(requestCode, new ArrayList<>(Arrays.asList(permissions)));
            }
        };
        MaterialDialog.show(activity, builder);
    }

    private static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // True as soon as any one permission wants a rationale.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits the result. onPermissionsGranted hears every grant (the receiver checks whether the
     * grants are enough); onPermissionsDenied is called only when nothing was granted.
     */
    public static void handleResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Bounded by the shorter array. With empty arrays neither list fills and no receiver is
        // called.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof Callbacks) {
                // For example, with two asked and one granted, only onPermissionsGranted runs,
                // with one name, and the denial is not reported.
                if (!granted.isEmpty()) {
                    ((Callbacks) receiver).onPermissionsGranted(requestCode, granted);
                } else if (!denied.isEmpty()) {
                    ((Callbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
