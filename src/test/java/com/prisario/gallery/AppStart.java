package com.prisario.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.ResourceServer;

/**
 * Starts the app as a phone would: the launcher activity, "allow" on the media permission request,
 * the splash delay, then the activity it hands over to. Writes what is on screen to
 * target/screens/NAME.png and NAME.txt. -Dmedia=DIR makes DIR the device's storage folder.
 * Run it with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dmedia=DIR
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestDevice.setUp();
        // The editor's resource server stand-in, on this machine.
        System.setProperty("resource.server", ResourceServer.start(new File("stubs/server")));
        launch(true);
    }

    /**
     * Starts the app from its launcher as a user does (splash, "allow", the splash delay) and
     * returns the activity the splash hands over to, settled; null if it started none.
     */
    public static Activity launch() throws Exception {
        return launch(false);
    }

    private static Activity launch(boolean capture) throws Exception {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        idle(0);
        allowRequestedPermissions(welcome.get());
        idle(1600);
        if (capture) {
            capture(welcome.get(), "WelcomeActivity");
        }
        Activity main = follow(welcome.get());
        if (main == null) {
            System.out.println("WelcomeActivity started nothing");
        } else if (capture) {
            capture(main, main.getClass().getSimpleName());
        }
        return main;
    }

    /** Builds, shows and settles the next activity that {@code from} started; null if none. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null) {
            return null;
        }
        Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(nextClass, next).setup().get();
        settle();
        return activity;
    }

    /** A finger's tap at the view's centre, through the window as the screen gets it; then settles. */
    public static void tap(View view) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        idle(50);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        settle();
    }

    /** Grants what the activity asked for and tells it, as a user tapping "allow". */
    public static void allowRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Lets background work (the media index, thumbnails) finish and its results reach the screen. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            idle(100);
        }
    }

    /**
     * What {@code lookup} finds once it is there: it is asked again, the looper and background work
     * settling in between, for up to 30 s (a busy machine is slow to show it); null if it never comes.
     */
    public static <T> T waitFor(Supplier<T> lookup) throws InterruptedException {
        T found = lookup.get();
        for (int i = 0; found == null && i < 300; i++) {
            Thread.sleep(100);
            idle(100);
            found = lookup.get();
        }
        return found;
    }

    /** The shown view whose text is {@code text} in the activity's window, once it is there. */
    public static View waitFor(Activity activity, String text) throws InterruptedException {
        return waitFor(() -> find(activity, text));
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void capture(Activity activity, String name) throws Exception {
        capture(activity.getWindow().getDecorView(), name);
    }

    /** The same for another window (a dialog's or a popup's root view). */
    public static void capture(View root, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();

        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        try (PrintWriter out = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
            dump(root, "", out);
        }
        System.out.println("wrote target/screens/" + name + ".png and .txt");
    }

    private static void dump(View view, String indent, PrintWriter out) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #0x" + Integer.toHexString(view.getId());
            }
        }
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        out.println(indent + view.getClass().getName() + id + text + shown
                + " [" + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight() + "]");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** The shown view whose text is {@code text}, under root; null if none. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view whose text is {@code text}, in the activity's window; null if none. */
    public static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }
}
