/*
 * Checks three rules behind the lock, each from a fresh device with PIN 1234 set. The first is how
 * long a stored verification code is returned, and that clearing it removes it from storage. The
 * second is how long the security settings screen may be away before resuming starts the lock
 * screen. The third is the lockout after repeated wrong PINs. Time is moved either by backdating
 * the code's stored creation time or by idling Robolectric's main looper.
 */
package com.prisario.gallery.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.LockActivity;
import com.prisario.gallery.activity.SecuritySettingActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.gallery.PrivacyManager;
import app.security.SecurityPrefs;
import app.security.VerifyCodeSender;

/** The rules the private space rests on: the e-mailed code's life, re-lock timing, the lockout. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyRulesTest {

    @Before
    public void setUp() {
        TestDevice.setUp();
        // PrivacyManager is reached through a shared instance, so its state is cleared before each
        // test.
        PrivacyManager.getInstance().clearState();
        PrivacySpaceTest.lockSetUp();
    }

    @Test
    public void anEmailedCodeHoldsTenMinutesAndOnlyUntilUsed() {
        long now = System.currentTimeMillis();
        SecurityPrefs.getInstance().setVerifyCode("4821");
        // A creation time 9 minutes back (540,000 ms) is inside ten minutes, so getCode returns
        // the code. The sender gets null arguments because only the stored code is read here.
        SecurityPrefs.getInstance().setVerifyCodeCreateTime(now - 9 * 60_000L);
        VerifyCodeSender sender = new VerifyCodeSender(null, null);
        assertEquals("4821", sender.getCode());
        // A new sender then reads an empty code, which shows that clearCode removes the stored
        // value and not just this instance's copy.
        sender.clearCode();
        assertEquals("", new VerifyCodeSender(null, null).getCode());

        SecurityPrefs.getInstance().setVerifyCode("4821");
        // A creation time 11 minutes back (660,000 ms) is past the ten-minute life, so the same
        // stored code reads as empty.
        SecurityPrefs.getInstance().setVerifyCodeCreateTime(now - 11 * 60_000L);
        assertEquals("expired", "", new VerifyCodeSender(null, null).getCode());
    }

    private static boolean startedLock(android.app.Activity activity) {
        Intent next;
        // Drains every started intent and returns true if any of them names LockActivity. The
        // queue is emptied either way, so a later call only sees starts made after this one.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(LockActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void thePrivateSpaceLocksAgainOnlyAfterMoreThanHalfASecondAway() {
        ActivityController<SecuritySettingActivity> settings = Robolectric.buildActivity(SecuritySettingActivity.class).setup();
        settings.pause().stop();
        // 300 ms away is under half a second, so resuming must not start the lock screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settings.restart().start().resume();
        assertFalse(startedLock(settings.get()));

        settings.pause().stop();
        // 800 ms away is over half a second, so resuming the same activity must start the lock
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        settings.restart().start().resume();
        assertTrue(startedLock(settings.get()));
    }

    @Test
    public void fiveWrongPinsCloseTheLockForThirtySeconds() {
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        // Five wrong PINs in a row bring up the 30-second lockout message. During the lockout even
        // the right PIN leaves the screen open.
        for (int i = 0; i < 5; i++) {
            PrivacySpaceTest.pin(lock, "0000");
        }
        assertNotNull(PrivacySpaceTest.text(lock, "Try again in 30 seconds"));
        PrivacySpaceTest.pin(lock, "1234");
        assertFalse("the right PIN waits for the lockout", lock.isFinishing());

        // 31,000 ms passes the 30-second lockout by one second, after which 1234 unlocks the
        // screen and finishes it.
        AppStart.idle(31_000);
        PrivacySpaceTest.pin(lock, "1234");
        assertTrue(lock.isFinishing());
    }
}
