/*
 * Builds a PendingIntent that starts a service, using the foreground-service form on API 26 and
 * above and the plain service form on older releases.
 */
package app.gallery;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public abstract class PendingIntentUtils {

    public static PendingIntent createServicePendingIntent(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= 26) {
            return PendingIntent.getForegroundService(context, requestCode, intent, flags);
        } else {
            return PendingIntent.getService(context, requestCode, intent, flags);
        }
    }
}
