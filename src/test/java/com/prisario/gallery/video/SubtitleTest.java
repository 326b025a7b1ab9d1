/*
 * Exercises the video player's subtitle features. A search by the video's name and languages leads
 * to a chosen result whose cue is drawn on screen; the search dialog must not come back after the
 * process is killed; and a subtitle can be attached from the video's folder, from every subtitle
 * file on the device or through a folder browser. setUp writes a folder of one-cue SRT files and
 * points the "subtitles" system property at it, and the searches in these tests return names of
 * files from that folder. dialogView, shownCue and tapText let the tests reach dialogs by fragment
 * tag, read the player's current cue and tap one character of a text view.
 */
package com.prisario.gallery.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.lb.country.Language;
import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dialog.SubtitleDialog;
import dialog.SubtitleDialog2;
import gallery.db.MediaDatabase;
import language.Languages;
import player.PlayerManager;
import subtitle.SubtitleDownloader;
import subtitle.SubtitleListener;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubtitleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void srt(File dir, String name, String text) throws Exception {
        // Each file holds one cue shown from 0 to 10 s, so the cue is out for the first ten
        // seconds of playback.
        Files.write(new File(dir, name).toPath(), ("1\n00:00:00,000 --> 00:00:10,000\n" + text + "\n").getBytes("UTF-8"));
    }

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        VideoScreens.twoVideos();
        File subtitles = folder.newFolder("subtitles");
        // The three .srt files differ by name and language code: "trip" in English finds only
        // trip.eng.srt, "trip" in French finds only trip.fr.srt, and other.eng.srt never matches
        // "trip".
        srt(subtitles, "trip.eng.srt", "Hello from the trip");
        srt(subtitles, "trip.fr.srt", "Bonjour");
        srt(subtitles, "other.eng.srt", "Another film");
        // Its name holds both "trip" and "summer", yet no search returns it, so it shows that a
        // file ending in .txt is not a result.
        srt(subtitles, "Trip.Summer.en.vtt.txt", "not a subtitle file");
        System.setProperty("subtitles", subtitles.getPath());
    }

    private static View dialogView(VideoPlayActivity player, Class<?> type) {
        // Dialogs are found by a fragment tag equal to their class name; a missing fragment or
        // dialog makes this throw a NullPointerException.
        return ((DialogFragment) player.getSupportFragmentManager().findFragmentByTag(type.getName())).getDialog().getWindow().getDecorView();
    }

    /** The text of the player's first cue out now, null while none is. */
    private static String shownCue() {
        // getCurrentCues holds the cues active at the current position; with none active the
        // result is null.
        return PlayerManager.getInstance().getPlayer().getCurrentCues().cues
                .stream().map(cue -> cue.text.toString()).findFirst().orElse(null);
    }

    @Test
    public void aSearchFindsTheVideosSubtitleAndTheChosenOneIsShown() throws Exception {
        VideoPlayActivity player = VideoScreens.play(VideoScreens.openVideos(), 1);
        AppStart.tap(player.findViewById(R.id.video_play_pause));
        AppStart.tap(player.findViewById(R.id.video_subtitle_search));
        View search = dialogView(player, SubtitleDialog.class);
        EditText name = search.findViewById(R.id.sub_et_name);
        // The name field starts with the playing video's file name, so the video at index 1 is
        // trip.mp4.
        assertEquals("trip.mp4", name.getText().toString());
        AppStart.capture(search, "SubtitleDialog");

        // An empty name is refused and the dialog stays.
        name.setText("");
        // The empty name is refused before any search runs, so the results dialog does not open.
        AppStart.tap(AppStart.find(search, "Search"));
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        name.setText("trip.mp4");
        AppStart.tap(search.findViewById(R.id.dialog_download));

        View results = dialogView(player, SubtitleDialog2.class);
        RecyclerView list = results.findViewById(R.id.subtitle_recycler);
        // Only trip.eng.srt matches: other.eng.srt lacks "trip", and trip.fr.srt is not in
        // English, the language the dialog starts with.
        assertEquals(1, list.getAdapter().getItemCount());
        AppStart.tap(list.getChildAt(0));
        AppStart.tap(results.findViewById(R.id.subtitle_download));

        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // The result is copied beside the video under its found name, and the video's subtitle
        // path is set to that copy.
        File copy = new File(new File(player.getPlayingVideo().getPath()).getParentFile(), "trip.eng.srt");
        assertTrue(copy.exists());
        assertEquals(copy.getPath(), player.getPlayingVideo().getSubtitlePath());
        // Playback resumes, so the cue for the first ten seconds comes out.
        VideoScreens.tapAt(player.findViewById(R.id.video_play_pause), 0.5f);
        assertEquals("Hello from the trip", AppStart.waitFor(SubtitleTest::shownCue));
        AppStart.capture(player, "VideoPlayActivity-subtitle");
        // The cue is drawn clear of the Pause / Screenshot / Subtitles row.
        View cues = ((PlayerView) player.findViewById(R.id.video_player_view)).getSubtitleView();
        int[] cuesAt = new int[2];
        cues.getLocationInWindow(cuesAt);
        int[] barAt = new int[2];
        player.findViewById(R.id.video_controls).getLocationInWindow(barAt);
        // In window coordinates, the bottom of the cue area, less its bottom padding, must lie at
        // or above the top of the controls row.
        assertTrue(cuesAt[1] + cues.getHeight() - cues.getPaddingBottom() <= barAt[1]);
        // Sought back by the seek bar, the cue shows again.
        VideoScreens.drag(player.findViewById(R.id.video_seek_bar), 0.5f, 0.2f);
        assertEquals("Hello from the trip", AppStart.waitFor(SubtitleTest::shownCue));
        AppStart.idle(100);
        AppStart.capture(player, "VideoPlayActivity-subtitle-seek");
    }

    @Test
    public void theSearchDialogBroughtBackAfterTheProcessWasKilledCloses() throws Exception {
        VideoPlayActivity player = VideoScreens.play(VideoScreens.openVideos(), 1);
        AppStart.tap(player.findViewById(R.id.video_play_pause));
        AppStart.tap(player.findViewById(R.id.video_subtitle_search));
        Bundle state = new Bundle();
        // Saves the activity's state, as the system does before it kills the process.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(player, state);
        // The new process makes the screen anew from its saved state, with no view model kept.
        VideoPlayActivity restored = Robolectric.buildActivity(VideoPlayActivity.class, player.getIntent()).setup(state).get();
        AppStart.idle(100);
        // The search dialog must not be restored: no fragment is found under its tag.
        assertNull(restored.getSupportFragmentManager().findFragmentByTag(SubtitleDialog.class.getName()));
    }

    @Test
    public void theSearchMatchesEveryWordOfTheNameAndTheLanguages() throws Exception {
        List<String> found = new ArrayList<>();
        // One listener collects the name of every result from every search into found; downloads
        // are ignored.
        SubtitleListener listener = new SubtitleListener() {
            @Override
            public void onSearchFinished(SubtitleRequest request, ArrayList results) {
                for (Object result : results) {
                    found.add(((SubtitleInfo) result).getName());
                }
            }

            @Override
            public void onDownloadFinished(SubtitleRequest request, SubtitleInfo info, String path) {
            }
        };
        List<Language> english = Arrays.asList(new Language("eng", "English"));
        // "TRIP" in English must find trip.eng.srt, so case is ignored; "trip summer.mkv" in
        // English must find nothing, as no .srt file has both words; "trip" in French or German
        // must find trip.fr.srt.
        SubtitleDownloader.download(null, new SubtitleRequest().setFileName("TRIP").setLanguages(english), listener);
        SubtitleDownloader.download(null, new SubtitleRequest().setFileName("trip summer.mkv").setLanguages(english), listener);
        SubtitleDownloader.download(null, new SubtitleRequest().setFileName("trip")
                .setLanguages(Arrays.asList(new Language("fra", "French"), new Language("deu", "German"))), listener);
        // found is read only after half a second and an idle of the main looper, giving the
        // searches time to report.
        Thread.sleep(500);
        AppStart.idle(100);
        // Sorting makes the check independent of the order in which the results arrive.
        found.sort(null);
        assertEquals(Arrays.asList("trip.eng.srt", "trip.fr.srt"), found);
    }

    /** A tap on the text view at the character of the given offset (where a link span lies). */
    private static void tapText(TextView view, int offset) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        // The x is moved 2 pixels into the character so the tap falls on it rather than on the
        // edge before it; y is the middle of its line, and both are in window coordinates.
        float x = at[0] + view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 2;
        float y = at[1] + view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap, sent through the root view as
        // a real touch would be.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.settle();
    }

    @Test
    public void theLanguagesPickedWidenTheSearch() throws Exception {
        VideoPlayActivity player = VideoScreens.play(VideoScreens.openVideos(), 1);
        AppStart.tap(player.findViewById(R.id.video_play_pause));
        AppStart.tap(player.findViewById(R.id.video_subtitle_search));
        View search = dialogView(player, SubtitleDialog.class);
        TextView languages = search.findViewById(R.id.sub_tv_langs);
        // The offset just after ": " is the first character of the language list, where a tap
        // opens the picker.
        tapText(languages, languages.getText().toString().indexOf(": ") + 2);

        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView all = picker.findViewById(R.id.language_list);
        // indexOf finds French by equals; a result of -1 would make the scroll and the holder
        // lookup below fail.
        int french = ((List<?>) Languages.getAllLanguages()).indexOf(new Language("fra", "French"));
        // RecyclerView binds only rows on screen, so the row is scrolled in and laid out first;
        // otherwise findViewHolderForAdapterPosition returns null.
        all.scrollToPosition(french);
        AppStart.idle(100);
        AppStart.tap(all.findViewHolderForAdapterPosition(french).itemView);
        AppStart.capture(picker, "LanguagePickerDialog");
        AppStart.tap(picker.findViewById(R.id.language_confirm));
        // The label's text is the failure message, so a failed check shows what it did hold.
        assertTrue(languages.getText().toString(), languages.getText().toString().endsWith("English,French"));

        ((EditText) search.findViewById(R.id.sub_et_name)).setText("trip.mp4");
        AppStart.tap(search.findViewById(R.id.dialog_download));
        RecyclerView list = dialogView(player, SubtitleDialog2.class).findViewById(R.id.subtitle_recycler);
        // With English and French both picked, trip.eng.srt and trip.fr.srt are found.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aSubtitleBesideTheVideoOrBrowsedToIsAttached() throws Exception {
        VideoPlayActivity player = VideoScreens.play(VideoScreens.openVideos(), 1);
        AppStart.tap(player.findViewById(R.id.video_play_pause));
        File video = new File(player.getPlayingVideo().getPath());
        // The video's name without its extension, used to name subtitle files that belong to it.
        String name = video.getName().substring(0, video.getName().lastIndexOf('.'));
        srt(video.getParentFile(), name + ".en.srt", "Beside the video");
        srt(video.getParentFile(), name + ".fr.srt", "A cote");
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        // film.srt lies in Download, away from the video, so it only appears when every subtitle
        // file is listed.
        srt(download, "film.srt", "Another film");
        AppStart.tap(player.findViewById(R.id.video_subtitles));
        Activity list = AppStart.follow(player);
        RecyclerView files = list.findViewById(R.id.subtitleList);
        // The list starts with the subtitle files beside the video: the two written above.
        assertEquals(2, files.getAdapter().getItemCount());
        // The other choice of the spinner lists every subtitle file on the phone.
        AppStart.tap(list.findViewById(R.id.subtitleSort));
        AppStart.tap(AppStart.find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "All subtitle files"));
        // "All subtitle files" adds Download/film.srt, making three.
        assertEquals(3, files.getAdapter().getItemCount());
        ((EditText) list.findViewById(R.id.subtitleSearch)).setText("FR");
        AppStart.settle();
        AppStart.capture(list, "ActivitySubtitleList");
        assertEquals(1, files.getAdapter().getItemCount());
        // Choosing a file closes the list, sets the player item's subtitle path and stores it in
        // the video's database record.
        AppStart.tap(files.getChildAt(0));
        assertTrue(list.isFinishing());
        String chosen = new File(video.getParentFile(), name + ".fr.srt").getPath();
        assertEquals(chosen, PlayerManager.getInstance().getCurrentItem().getSubtitlePath());
        assertEquals(chosen, MediaDatabase.getInstance().getImageByPath(player.getPlayingVideo().getPath()).getSubtitlePath());

        // The browser: the video's folder first, then its subtitle files.
        AppStart.tap(player.findViewById(R.id.video_subtitles));
        list = AppStart.follow(player);
        AppStart.tap(list.findViewById(R.id.subtitleBrowse));
        Activity browser = AppStart.follow(list);
        RecyclerView folders = browser.findViewById(R.id.subtitle_list);
        // The first row is the video's folder; opening it lists its subtitle files, and the
        // English one is tapped.
        AppStart.tap(folders.getChildAt(0));
        AppStart.capture(browser, "ActivitySubtitleBrowser");
        AppStart.tap(AppStart.find(folders, name + ".en.srt"));
        assertTrue(browser.isFinishing());
        // The browser finishes with RESULT_OK, and its choice reaches the player's current item.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(browser).getResultCode());
        assertEquals(new File(video.getParentFile(), name + ".en.srt").getPath(), PlayerManager.getInstance().getCurrentItem().getSubtitlePath());
    }
}
