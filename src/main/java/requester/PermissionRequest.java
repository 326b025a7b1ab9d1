package requester;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import rationale.RationaleHandler;

/**
 * Fluent permission request: with(activity).permissions(list).rationale(handler).callback(cb).
 * callback() starts it; the callback hears the granted and the denied permissions.
 */
public class PermissionRequest {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final ComponentActivity activity;
    private final List<String> permissions = new ArrayList<>();
    private RationaleHandler rationale;

    public interface Callback {
        void onResult(List<String> granted, List<String> denied);
    }

    private PermissionRequest(ComponentActivity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(ComponentActivity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permissions(List permissions) {
        for (Object permission : permissions) {
            this.permissions.add((String) permission);
        }
        return this;
    }

    public PermissionRequest rationale(RationaleHandler rationale) {
        this.rationale = rationale;
        return this;
    }

    public void callback(Callback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onResult(new ArrayList<>(permissions), new ArrayList<>());
            return;
        }
        Runnable launch = () -> launch(callback);
        if (rationale != null) {
            rationale.handle(activity, missing, launch, () -> {
                List<String> granted = new ArrayList<>(permissions);
                granted.removeAll(missing);
                callback.onResult(granted, missing);
            });
        } else {
            launch.run();
        }
    }

    private void launch(Callback callback) {
        ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        holder[0] = activity.getActivityResultRegistry().register("permission_request_" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    holder[0].unregister();
                    List<String> granted = new ArrayList<>();
                    List<String> denied = new ArrayList<>();
                    for (String permission : permissions) {
                        Boolean ok = result.get(permission);
                        boolean held = ok != null ? ok
                                : ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
                        (held ? granted : denied).add(permission);
                    }
                    callback.onResult(granted, denied);
                });
        holder[0].launch(permissions.toArray(new String[0]));
    }
}
