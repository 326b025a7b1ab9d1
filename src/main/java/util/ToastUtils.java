/*
 * Shows toasts on the main thread whatever thread the caller is on. Every public method goes
 * through post, which picks a context, wraps building and showing the toast in a runnable, and
 * runs it at once on the main thread or posts it through a shared main-looper handler otherwise.
 * The string-id variants resolve the text with context.getString on the caller's thread before
 * post is reached.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts from any thread (posted to the main thread when needed). Callers use several names for
 * the same short toast: show, showToast, showText, showShort, showMessage, showShortToast,
 * showToastMessage (text or string id), and showToastRes/showTextRes/showMessageRes (string id).
 */
public class ToastUtils {
    /**
     * Bound to the main looper once, when the class loads, so runnables posted from worker threads
     * run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static void post(Context context, CharSequence text, int duration, boolean center) {
        // The application context keeps a posted runnable from holding an activity that may finish
        // first; the given context is used when getApplicationContext returns null.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = () -> {
            Toast toast = Toast.makeText(app, text, duration);
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        };
        // On the main thread the toast shows before this returns; from any other thread it shows
        // later, after the caller has moved on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    public static void show(Context context, CharSequence text) {
        post(context, text, Toast.LENGTH_SHORT, false);
    }

    public static void show(Context context, int resId) {
        // An unknown id throws Resources.NotFoundException here, on the caller's thread, before
        // anything is posted.
        show(context, context.getString(resId));
    }

    /**
     * duration is Toast.LENGTH_LONG or a time in ms; above 2 s it shows long.
     */
    public static void show(Context context, int resId, int duration) {
        // Example: LENGTH_LONG or 3000 gives a long toast; LENGTH_SHORT, 1500 or exactly 2000
        // gives a short one.
        post(context, context.getString(resId), duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, false);
    }

    public static void showCenter(Context context, int resId) {
        // The centred variant sets Gravity.CENTER with zero x and y offsets.
        post(context, context.getString(resId), Toast.LENGTH_SHORT, true);
    }

    public static void showLong(Context context, CharSequence text) {
        post(context, text, Toast.LENGTH_LONG, false);
    }

    public static void showLong(Context context, int resId) {
        showLong(context, context.getString(resId));
    }

    public static void showLongToast(Context context, CharSequence text) {
        showLong(context, text);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showText(Context context, int resId) {
        show(context, resId);
    }

    public static void showShort(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showShortToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showTextRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessageRes(Context context, int resId) {
        show(context, resId);
    }
}
