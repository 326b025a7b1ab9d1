/*
 * Checks what WelcomeActivity does with the answer to its media-access request. The answer helper
 * replies to the request the activity made and runs the main looper on for 1600 ms, so delayed
 * work such as the splash runs. startedScreens then drains every activity started since and keeps
 * the app's own ones. When access is granted, only MainActivity must start; when it is denied,
 * nothing must. In both cases the welcome screen must finish.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.prisario.gallery.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        TestDevice.setUp();
    }

    /**
     * Replies to the last permission request with the same result for every permission in it. A
     * grant is also recorded on the application, so later permission checks agree with the reply.
     */
    private static void answer(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("the splash asks for media access", request);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // 1600 ms of looper time lets posted, delayed tasks run before the test looks at the
        // started screens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    /** The app's own screens the activity started (the permission dialog is the system's). */
    private static List<String> startedScreens(Activity activity) {
        List<String> screens = new ArrayList<>();
        Intent intent;
        // Each call removes one queued intent. Intents without a component, such as the system's
        // permission dialog, are dropped.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                screens.add(intent.getComponent().getClassName());
            }
        }
        return screens;
    }

    @Test
    public void allowedHandsOverToMainAfterTheSplash() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        answer(welcome, PackageManager.PERMISSION_GRANTED);
        assertEquals(Collections.singletonList(MainActivity.class.getName()), startedScreens(welcome));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void deniedExitsWithoutStartingMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        answer(welcome, PackageManager.PERMISSION_DENIED);
        assertEquals(Collections.emptyList(), startedScreens(welcome));
        assertTrue(welcome.isFinishing());
    }
}
