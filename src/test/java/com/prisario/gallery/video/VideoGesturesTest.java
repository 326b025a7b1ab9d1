/*
 * Each gesture test starts from a single 30 s video, Movies/long.mp4, opened from the Videos list
 * at position 0. Setup then taps play/pause once; in VideoSectionTest the same tap pauses
 * playback. Touch events are built by hand from a view's window location and size and are sent to
 * the root view, so they reach the picture the way a finger would. Results are read from the
 * shared PlayerManager instance, from toasts and from the window's attributes.
 */
package com.prisario.gallery.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.VideoPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import player.PlayerManager;

/** The gestures on the playing picture: double taps step, a long press speeds up, a drag on the left sets brightness. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoGesturesTest {
    /**
     * Set afresh for each test by setUp.
     */
    private VideoPlayActivity player;
    /**
     * The overlay container that takes the gestures; every touch point is computed from its
     * position and size.
     */
    private View picture;

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        // At 30 s long, a 10 s step from 12 s fits, while a step from 25 s passes the end.
        VideoScreens.video("Movies/long.mp4", 30, 1_765_000_000_000L);
        player = VideoScreens.play(VideoScreens.openVideos(), 0);
        picture = player.findViewById(R.id.video_overlay_container);
        AppStart.tap(player.findViewById(R.id.video_play_pause));
    }

    /** Two quick taps at that fraction of the picture's width, halfway down. */
    private void doubleTap(float fraction) {
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        float x = at[0] + picture.getWidth() * fraction;
        float y = at[1] + picture.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            // i / 2 * 100 gives down times of now, now, now + 100 and now + 100, so the two
            // presses are 100 ms apart.
            long down = now + i / 2 * 100;
            int action = i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
            // i % 2 * 50 puts each UP 50 ms after its DOWN, giving DOWN 0, UP 50, DOWN 100 and UP
            // 150 ms.
            picture.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + i % 2 * 50, action, x, y, 0));
        }
        // Idling 100 ms lets the gesture's delayed handling run.
        AppStart.idle(100);
    }

    /** The overlay's text shows white on its dark box, below the top bar's "Hide controls" and above the seek bar. */
    private void assertOnThePicture(String text) {
        TextView shown = (TextView) AppStart.find(player, text);
        // 0xFFFFFFFF is fully opaque white.
        assertEquals(0xFFFFFFFF, shown.getCurrentTextColor());
        View top = AppStart.find(player, "Hide controls");
        int[] at = new int[2];
        int[] topAt = new int[2];
        int[] barAt = new int[2];
        shown.getLocationInWindow(at);
        top.getLocationInWindow(topAt);
        player.findViewById(R.id.video_controls).getLocationInWindow(barAt);
        // The text's top must be at or below the bottom of the "Hide controls" view, and its
        // bottom at or above the top of the controls bar.
        assertTrue(at[1] >= topAt[1] + top.getHeight() && at[1] + shown.getHeight() <= barAt[1]);
    }

    @Test
    public void aDoubleTapOnTheRightStepsForwardAndOnTheLeftBack() throws Exception {
        PlayerManager playing = PlayerManager.getInstance();
        // From 12 s, a double tap on the right steps 10 s forward to 22 s; one on the left then
        // brings it back to 12 s, each within 300 ms.
        playing.seekTo(12_000);
        doubleTap(0.9f);
        AppStart.capture(player, "VideoPlayActivity-forward");
        assertOnThePicture("+10s");
        assertOnThePicture("00:00:22");
        assertEquals(22_000, playing.getCurrentPosition(), 300);
        AppStart.settle();
        doubleTap(0.1f);
        AppStart.capture(player, "VideoPlayActivity-rewind");
        assertOnThePicture("-10s");
        assertOnThePicture("00:00:12");
        assertEquals(12_000, playing.getCurrentPosition(), 300);
        // Past the end the step is refused and the video stays.
        AppStart.settle();
        // 25 s plus 10 s would pass the 30 s end, so a toast is shown and the position is still 25
        // s.
        playing.seekTo(25_000);
        doubleTap(0.9f);
        assertEquals("End of video", ShadowToast.getTextOfLatestToast());
        assertEquals(25_000, playing.getCurrentPosition(), 300);
    }

    @Test
    public void hideControlsLeavesOnlyBackWhichBringsThemBack() throws Exception {
        // The row's actions keep their words whole.
        assertEquals(1, ((TextView) player.findViewById(R.id.video_screenshot)).getLineCount());
        AppStart.tap(AppStart.find(player, "Hide controls"));
        AppStart.capture(player, "VideoPlayActivity-hidden");
        assertEquals(View.GONE, player.findViewById(R.id.video_controls).getVisibility());
        // AppStart.find returns null here because the text is no longer on screen.
        assertNull(AppStart.find(player, "Hide controls"));
        AppStart.tap(AppStart.find(player, "Back"));
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_controls).getVisibility());
        assertNotNull(AppStart.find(player, "Hide controls"));
    }

    @Test
    public void aLongPressPlaysAtDoubleSpeedUntilReleased() throws Exception {
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        float x = at[0] + picture.getWidth() / 2f;
        float y = at[1] + picture.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Only a DOWN is sent, and holding it for 800 ms with no UP outlasts the platform's
        // long-press timeout.
        picture.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        AppStart.idle(800);
        AppStart.capture(player, "VideoPlayActivity-speed");
        assertEquals(2f, PlayerManager.getInstance().getPlayer().getPlaybackParameters().speed, 0f);
        // The UP keeps the same down time, which ends the press that began at now.
        picture.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.idle(100);
        assertEquals(1f, PlayerManager.getInstance().getPlayer().getPlaybackParameters().speed, 0f);
    }

    @Test
    public void anUpwardDragOnTheLeftBrightensTheWindow() throws Exception {
        // The phone's own brightness, a fifth of the full range.
        Settings.System.putInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        // A fifth of the width from the left puts the drag on the brightness side.
        float x = at[0] + picture.getWidth() * 0.2f;
        long now = SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            // Step 0 is DOWN, steps 1 to 9 are MOVE and step 10 is UP; Math.min keeps the UP at
            // the last MOVE's point.
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // From three quarters down to a quarter down: half the picture's height.
            float y = at[1] + picture.getHeight() * (0.75f - 0.5f * Math.min(step, 9) / 9f);
            picture.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, action, x, y, 0));
        }
        AppStart.idle(100);
        AppStart.capture(player, "VideoPlayActivity-brightness");
        // The expected 0.7 is the starting fifth, 0.2, plus 0.5 for the half-height drag, allowing
        // 0.05.
        assertEquals(0.7f, player.getWindow().getAttributes().screenBrightness, 0.05f);
    }
}
