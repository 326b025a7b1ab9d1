/*
 * Checks BaseActivity's shared helpers on a live SettingActivity: the permission list chosen per
 * Android API level, the dialogs the activity tracks, and the pending requests it keeps in
 * CacheStore under a key made from its hash code. The API level is switched by writing
 * Build.VERSION.SDK_INT through reflection and put back afterwards. Pause and resume are driven
 * through Robolectric's activity controller.
 */
package com.prisario.gallery.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.prisario.gallery.activity.SettingActivity;

import java.util.ArrayList;

import com.prisario.gallery.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;


import dialog.MessageDialog;
import util.CacheStore;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void setUp() {
        TestDevice.setUp();
    }

    private static BaseActivity launch() {
        // SettingActivity serves as a concrete BaseActivity, and setup() carries it through
        // create, start and resume.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void permissionSetFollowsTheDeviceLevel() {
        launch();
        int sdk = Build.VERSION.SDK_INT;
        try {
            // SDK_INT is a static final field. Writing it through reflection lets one run check
            // the branch for each level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 34);
            // Level 34 gives the class's own API 34 list. Level 33 gives the two media read
            // permissions plus media location, 30 swaps in the two storage permissions with media
            // location, and 29 drops media location.
            assertArrayEquals(BaseActivity.MEDIA_PERMISSIONS_API34, BaseActivity.getRequiredPermissions());
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 33);
            assertArrayEquals(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                    "android.permission.ACCESS_MEDIA_LOCATION"}, BaseActivity.getRequiredPermissions());
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
            assertArrayEquals(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.ACCESS_MEDIA_LOCATION"}, BaseActivity.getRequiredPermissions());
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
            assertArrayEquals(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
                    BaseActivity.getRequiredPermissions());
        } finally {
            // Restoring in finally keeps a failed assertion from leaving later tests on a faked
            // level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void shownDialogsAreTrackedTopFirstAndClosedTogether() {
        BaseActivity activity = launch();
        MessageDialog first = new MessageDialog(activity, "a", "b", v -> { });
        MessageDialog second = new MessageDialog(activity, "c", "d", v -> { });
        // show() alone registers each dialog with the activity, and the last one shown is on top.
        first.show();
        second.show();
        assertSame(second, activity.getTopDialog());
        // Adding second again gives it two entries, and removeDialog must drop both, leaving first
        // on top.
        activity.addDialog(second);
        activity.removeDialog(second);
        assertSame("removing drops every entry of that dialog", first, activity.getTopDialog());

        // Only tracked dialogs are closed, so second, removed above, stays showing.
        activity.dismissAllDialogs();
        assertFalse("tracked dialogs close together", first.isShowing());
        assertTrue("a dialog no longer tracked is left alone", second.isShowing());
    }

    @Test
    public void pendingMoveIsResumedOnceOnResumeAndPermissionRequestWaitsForItsResult() {
        org.robolectric.android.controller.ActivityController<SettingActivity> controller =
                Robolectric.buildActivity(SettingActivity.class).setup();
        BaseActivity activity = controller.get();
        // The activity's hash code as a string is the key the pending request is stored under and
        // read back by.
        String key = String.valueOf(activity.hashCode());

        // A request stored with a tag is the kind that the next resume takes and clears from the
        // store.
        activity.storePendingRequestWithTag(new ArrayList<>(), "album", null, null);
        controller.pause().resume();
        assertNull("a type 0 request is taken on resume", CacheStore.get(key, false));

        // A request stored as a permission request must survive the next pause and resume
        // untouched.
        activity.storePendingPermissionRequest(new ArrayList<>(), null, null);
        controller.pause().resume();
        assertNotNull("a type 1 request waits for the all-files result", CacheStore.get(key, false));
    }
}
