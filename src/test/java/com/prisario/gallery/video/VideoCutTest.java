/*
 * Robolectric tests of the video cutting screen. The first drags a bare range view to check that
 * its handles cannot cross. The second goes from the Videos list through edit and all-files
 * access, then previews the range, moves the handles, names the result and checks the saved file's
 * length with ffprobe. Every wait goes through the AppStart idle, settle and waitFor helpers, so
 * each assertion reads state only after the main looper has run.
 */
package com.prisario.gallery.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.activity.VideoCutActivity;
import com.prisario.gallery.module.video.cut.VideoCutRangeView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gallery.adapter.BaseImageAdapter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoCutTest {

    @Before
    public void setUp() throws Exception {
        // Device setup runs first, then both videos are written under its external storage:
        // VID_1.mp4 at 4 s and the newer trip.mp4 at 7 s.
        TestDevice.setUp();
        VideoScreens.twoVideos();
    }

    @Test
    public void theEndCannotBeDraggedBeforeTheStart() throws Exception {
        // A plain activity holds the range view alone at 300 by 60 pixels, so drag fractions map
        // onto the view without the cut screen around it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoCutRangeView range = new VideoCutRangeView(host);
        host.setContentView(range, new ViewGroup.LayoutParams(300, 60));
        // Running the looper once lets layout give the view its width before any fraction is
        // turned into a touch point.
        AppStart.idle(0);
        range.setMinRangeFraction(0.1f);
        VideoScreens.drag(range, 0.02f, 0.5f);
        // The end handle is pulled from near the right edge to 0.2, left of the start at 0.5, so
        // it must stop at 0.5 + 0.1 = 0.6.
        VideoScreens.drag(range, 0.98f, 0.2f);
        assertEquals(0.6f, range.getEndFraction(), 0.01f);
        // The start handle is now pushed toward 0.9 and has to stop at the end 0.6 minus the 0.1
        // gap, which is 0.5.
        VideoScreens.drag(range, range.getStartFraction(), 0.9f);
        assertEquals(0.5f, range.getStartFraction(), 0.01f);
    }

    @Test
    public void aChosenRangeIsWrittenToANewVideoThatTheListShows() throws Exception {
        VideoAlbumActivity videos = VideoScreens.openVideos();
        RecyclerView list = videos.findViewById(R.id.recycler_view);
        // Position 1 is the 7 s trip.mp4, as the duration check on the cut screen confirms.
        AppStart.tap(list.findViewHolderForAdapterPosition(1).itemView);
        AppStart.tap(videos.findViewById(R.id.preview_video_edit));
        // The album screen asked for all-files access through a settings screen, and the cut
        // screen opens only after that result comes back.
        VideoScreens.allowAllFilesAccess(videos);
        VideoCutActivity cut = (VideoCutActivity) AppStart.follow(videos);
        assertTrue(((android.widget.TextView) cut.findViewById(R.id.duration)).getText().toString().endsWith("00:07"));

        // The preview plays the chosen range (at first the whole video) on from its start and stops at its end.
        VideoCutRangeView range = cut.findViewById(R.id.rangeView);
        View seekButton = cut.findViewById(R.id.seekButton);
        AppStart.tap(cut.findViewById(R.id.playButton));
        assertFalse(seekButton.isShown());
        assertTrue(String.valueOf(range.getProgressFraction()), range.getProgressFraction() > 0.3f && range.getProgressFraction() < 0.9f);
        // waitFor polls until the seek button shows again, which marks the end of playback, and
        // then returns the progress reached.
        assertEquals(1f, AppStart.waitFor(() -> seekButton.isShown() ? range.getProgressFraction() : null), 0.02f);

        // Keep 2 s to 6 s of the 7 s video.
        VideoScreens.drag(range, 0.02f, 0.3f);
        VideoScreens.drag(range, 0.98f, 0.82f);
        long start = (long) (range.getStartFraction() * 7000);
        // Fractions times the 7000 ms length give times: for example 0.3 gives 2100 ms and 0.82
        // gives 5740 ms, within 300 ms of 2000 and 6000.
        long end = (long) (range.getEndFraction() * 7000);
        assertEquals(2000, start, 300);
        assertEquals(6000, end, 300);
        AppStart.capture(cut, "VideoCutActivity");

        // Played after the drags, and played again once it has stopped, the preview runs from the
        // start handle on to the end handle and stops there.
        for (int play = 0; play < 2; play++) {
            // tapAt idles only 100 ms, so the progress read next is still near the start handle.
            VideoScreens.tapAt(cut.findViewById(R.id.playButton), 0.5f);
            assertFalse(seekButton.isShown());
            float at = range.getProgressFraction();
            assertTrue(String.valueOf(at), at >= range.getStartFraction() && at < (range.getStartFraction() + range.getEndFraction()) / 2);
            assertEquals(range.getEndFraction(), AppStart.waitFor(() -> seekButton.isShown() ? range.getProgressFraction() : null), 0.01f);
        }

        AppStart.tap(cut.findViewById(R.id.saveButton));
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.name_edit);
        // An empty name is refused with the name_empty toast and the dialog stays open, so the
        // same field takes the real name next.
        name.setText("");
        AppStart.tap(rename.findViewById(R.id.confirm_button));
        assertEquals(cut.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
        name.setText("trip_cut");
        AppStart.tap(rename.findViewById(R.id.confirm_button));
        // At most ten settle rounds are run while the save completes and the activity finishes.
        for (int i = 0; i < 10 && !cut.isFinishing(); i++) {
            AppStart.settle();
        }

        File saved = new File(Environment.getExternalStorageDirectory(), "Movies/trip_cut.mp4");
        assertTrue(saved.exists());
        // The saved length is compared with the chosen span: with the example above, 5740 - 2100 =
        // 3640 ms, allowing 300 ms.
        assertEquals(end - start, VideoScreens.duration(saved), 300);
        AppStart.settle();
        AppStart.capture(videos, "VideoAlbumActivity-cut");
        // The list now holds three entries: the two videos from setUp plus the cut.
        assertEquals(3, ((BaseImageAdapter) list.getAdapter()).getImageEntities().size());
    }
}
