/*
 * Tests of the Videos section, reached from the launcher through the Albums tab. They cover the
 * list with its durations, the selection bars and their actions, sharing to another app, the
 * duration setting across a new process, resuming a video, and the player's controls. Each test
 * starts from the same two ffmpeg videos: VID_1.mp4 at 4 s and the newer trip.mp4 at 7 s. Most
 * steps go through VideoScreens and AppStart taps. The resume test drives the shared PlayerManager
 * directly, without the screens.
 */
package com.prisario.gallery.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.play.view.SeekBar;
import com.prisario.gallery.photos.Screen;
import com.prisario.gallery.privacy.PrivacySpaceTest;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import app.gallery.Defaults;
import app.gallery.GalleryPaths;
import gallery.adapter.BaseImageAdapter;
import gallery.db.MediaDatabase;
import player.PlayerManager;
import player.SettingsManager;
import startup.AppInitializer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoSectionTest {

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        VideoScreens.twoVideos();
    }

    @Test
    public void theVideosTileListsTheVideosWithTheirDurations() throws Exception {
        VideoAlbumActivity videos = VideoScreens.openVideos();
        AppStart.capture(videos, "VideoAlbumActivity");
        RecyclerView list = videos.findViewById(R.id.recycler_view);
        List<ImageEntity> shown = ((BaseImageAdapter) list.getAdapter()).getImageEntities();
        // Two laid-out children means both videos are on screen.
        assertEquals(2, list.getChildCount());
        // By name, descending: the list's first Sort by choice.
        assertEquals("VID_1.mp4", shown.get(0).getName());
        // Durations are in milliseconds, matching the 4 s and 7 s files.
        assertEquals(4000, shown.get(0).getDuration());
        assertEquals(7000, shown.get(1).getDuration());
        assertEquals("2 items", ((TextView) videos.findViewById(R.id.toolbar_subtitle)).getText().toString());
    }

    @Test
    public void aLongPressShowsTheSelectBarsAndTheirActionsTakeTheSelection() throws Exception {
        // The lock setup runs first because Hide later moves a video into the privacy folder.
        PrivacySpaceTest.lockSetUp();
        VideoAlbumActivity videos = VideoScreens.openVideos();
        RecyclerView list = videos.findViewById(R.id.recycler_view);
        // A long press enters selection with that one cell already chosen, hence "1 selected".
        Screen.longPress(Screen.cells(list).get(0));
        AppStart.capture(videos, "VideoAlbumActivity-select");
        assertEquals("[Close, 1 selected, Select all]", Screen.texts(videos.findViewById(R.id.select_toolbar_container)).toString());
        assertEquals("[Hide, Share, Delete, More]", Screen.texts(videos.findViewById(R.id.bottom_container)).toString());
        View bar = videos.findViewById(R.id.bottom_container);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        assertTrue("the list between the bars, the bar in the window", list.getHeight() > bar.getHeight()
                && at[1] + bar.getHeight() <= bar.getRootView().getHeight());
        AppStart.tap(videos.findViewById(R.id.select_close));
        // Closing selection brings the flipper back to child 0, the normal toolbar.
        assertEquals(0, ((ViewFlipper) videos.findViewById(R.id.toolbar_flipper)).getDisplayedChild());

        Screen.longPress(Screen.cells(list).get(0));
        AppStart.tap(videos.findViewById(R.id.select_all));
        assertEquals("2 selected", ((TextView) videos.findViewById(R.id.select_count)).getText().toString());
        assertTrue(videos.findViewById(R.id.select_all).isSelected());
        AppStart.tap(videos.findViewById(R.id.bottom_select_images));
        assertEquals("Share 2 videos", Screen.texts(Screen.dialog()).get(0));
        // The share dialog is closed so that later dialog lookups don't find it.
        ShadowDialog.getLatestDialog().dismiss();
        AppStart.capture(videos, "VideoAlbumActivity-select-all");

        // The first video only: Delete takes it (without all-files access, at once), then Hide the other.
        Screen.tapCheck(Screen.cells(list).get(1));
        AppStart.tap(videos.findViewById(R.id.bottom_delete));
        File storage = Environment.getExternalStorageDirectory();
        assertFalse(new File(storage, "DCIM/Camera/VID_1.mp4").exists());
        assertEquals(1, ((BaseImageAdapter) list.getAdapter()).countImages());
        // A fresh long press selects the one remaining cell, trip.mp4, for Hide.
        Screen.longPress(Screen.cells(list).get(0));
        AppStart.tap(videos.findViewById(R.id.bottom_media_action));
        assertFalse(new File(storage, "Movies/trip.mp4").exists());
        // Hide moves the file rather than copying it: it is gone from Movies and now sits under
        // the gallery's .privacy/video folder.
        assertTrue(new File(GalleryPaths.getRootDirectory(), ".privacy/video/trip.mp4").exists());
    }

    @Test
    public void sharedVideosGoToAnAppThatTakesVideos() throws Exception {
        // A receiving activity is registered with the shadow package manager and labelled
        // "Player", so the share dialog lists it under that name.
        ComponentName player = new ComponentName("org.example.player", "org.example.player.SendActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ActivityInfo info = packages.addActivityIfNotPresent(player);
        info.exported = true;
        info.nonLocalizedLabel = "Player";
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        packages.addIntentFilterForActivity(player, filter);
        VideoAlbumActivity videos = VideoScreens.openVideos();
        Screen.longPress(Screen.cells((RecyclerView) videos.findViewById(R.id.recycler_view)).get(0));
        AppStart.tap(videos.findViewById(R.id.select_all));
        AppStart.tap(videos.findViewById(R.id.bottom_select_images));
        AppStart.tap(AppStart.find(Screen.dialog(), "Player"));
        Intent sent = shadowOf(videos).getNextStartedActivity();
        assertEquals(player, sent.getComponent());
        assertEquals("video/*", sent.getType());
    }

    @Test
    public void theDurationSwitchPutsTheDurationsOnTheVideoCellsOrTakesThemOff() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        RecyclerView photos = main.findViewById(R.id.image_gallery_recycler_view);
        // 00:07 for trip.mp4, the newer file, comes before 00:04 for VID_1.mp4 in the photos grid.
        assertEquals(Arrays.asList("00:07", "00:04"), VideoScreens.labels(photos));

        AppStart.tap(main.findViewById(R.id.menu_folder));
        AppStart.tap(AppStart.find(Screen.popup(), main.getString(R.string.action_settings)));
        SettingActivity settings = (SettingActivity) AppStart.follow(main);
        View row = settings.findViewById(R.id.video_duration_item);
        ((ScrollView) settings.findViewById(R.id.scroll_view)).scrollTo(0, row.getTop());
        AppStart.tap(row);
        // Leaving destroys the settings screen and returns to the main screen, which is then drawn
        // again.
        VideoScreens.leave(settings);
        AppStart.capture(main, "PhotosWithoutDurations");
        List<String> dates = VideoScreens.labels(photos);
        assertEquals(2, dates.size());
        // No label has a colon, so none of them is a duration.
        assertTrue(dates.toString(), dates.stream().noneMatch(label -> label.contains(":")));

        // A new process: the Videos screen shows dates too.
        Defaults.showVideoDuration = true;
        // With the default switched back on, only the stored off choice can explain dates after
        // this restart.
        TestDevice.freshProcess(RuntimeEnvironment.getApplication());
        // The initializer is run again on the same application, as a cold start would run it.
        new AppInitializer().init(RuntimeEnvironment.getApplication());
        VideoAlbumActivity videos = VideoScreens.openVideos();
        List<String> listed = VideoScreens.labels(videos.findViewById(R.id.recycler_view));
        assertTrue(listed.toString(), listed.size() == 2 && listed.containsAll(dates));
    }

    @Test
    public void aVideoGoesOnWhereItWasLeftOnlyWithResumeOn() throws Exception {
        AppStart.launch();
        List<ImageEntity> videos = MediaDatabase.getInstance().getAllImages();
        // The database order isn't relied on: trip.mp4 is picked by name, and the other entry is
        // the second video.
        ImageEntity trip = videos.get(0).getName().equals("trip.mp4") ? videos.get(0) : videos.get(1);
        ImageEntity other = trip == videos.get(0) ? videos.get(1) : videos.get(0);
        PlayerManager playing = PlayerManager.getInstance();
        playing.setPlaylist(videos, trip, 1);
        // Settling lets the player load trip.mp4 before the seek.
        AppStart.settle();
        playing.seekTo(3000);
        playing.pause();
        playing.setPlaylist(videos, other, 1);
        playing.setPlaylist(videos, trip, 1);
        // With resume on, switching away and back restores 3000 ms exactly.
        assertEquals(3000, playing.getCurrentPosition());

        SettingsManager.getInstance().setResumeEnabled(false);
        playing.setPlaylist(videos, other, 1);
        playing.setPlaylist(videos, trip, 1);
        // With resume off, the same switch starts the video from 0.
        assertEquals(0, playing.getCurrentPosition());
        // Resume is turned back on at the end.
        SettingsManager.getInstance().setResumeEnabled(true);
    }

    @Test
    public void aTapPlaysTheVideoAndTheControlsMoveIt() throws Exception {
        // Position 1 is trip.mp4, the 7 s video.
        VideoPlayActivity player = VideoScreens.play(VideoScreens.openVideos(), 1);
        PlayerManager playing = PlayerManager.getInstance();
        assertEquals("trip.mp4", player.getPlayingVideo().getName());
        assertEquals("00:07", ((TextView) player.findViewById(R.id.video_duration)).getText().toString());
        long played = playing.getCurrentPosition();
        // Playback is already running, so the position is somewhere between 1 s and the 7 s end.
        assertTrue(played + " ms", played > 1000 && played < 7000);

        AppStart.tap(player.findViewById(R.id.video_play_pause));
        assertEquals("Play", ((TextView) player.findViewById(R.id.video_play_pause)).getText().toString());
        long paused = playing.getCurrentPosition();
        AppStart.settle();
        // An unchanged position after settling shows that playback really stopped.
        assertEquals(paused, playing.getCurrentPosition());

        // A tap at a quarter of the seek bar goes to a quarter of the video.
        SeekBar seekBar = player.findViewById(R.id.video_seek_bar);
        VideoScreens.tapAt(seekBar, 0.25f);
        assertEquals(seekBar.getProgress(), playing.getCurrentPosition());
        // A quarter of the 7000 ms video is 1750 ms, allowing 500 ms; the player's position also
        // equals the bar's progress.
        assertEquals(1750, playing.getCurrentPosition(), 500);

        AppStart.tap(player.findViewById(R.id.video_screenshot));
        AppStart.capture(player, "VideoPlayActivity");
        File[] shots = new File(Environment.getExternalStorageDirectory(), "DCIM/Screenshots").listFiles();
        assertNotNull(shots);
        assertEquals(1, shots.length);
        // One non-empty file under DCIM/Screenshots shows the screenshot was written.
        assertTrue(shots[0].length() > 0);
    }
}
