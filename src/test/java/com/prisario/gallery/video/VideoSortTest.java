/*
 * Robolectric tests of the video screen's toolbar menu: the album view, the sort dialog and the
 * column count. Each test opens the screen, drives a dialog through taps found by label or id,
 * then reads the adapter behind the recycler view to compare entries in order. Two helpers read
 * that list, one as album name plus count and one as file names, so the same screen can be checked
 * in either view mode. One test also checks that a sort choice survives reopening the screen in a
 * fresh process.
 */
package com.prisario.gallery.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import gallery.adapter.AlbumAdapter;
import gallery.adapter.BaseImageAdapter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoSortTest {

    @Before
    public void setUp() throws Exception {
        // Order matters: the device is set up first, then VideoScreens adds the two videos every
        // test starts from.
        TestDevice.setUp();
        VideoScreens.twoVideos();
    }

    /** The toolbar's menu, then its entry with that text. */
    private static void menu(VideoAlbumActivity videos, String entry) throws Exception {
        // The popup opened by the overflow tap is looked up as the application's latest popup
        // window, so the entry must be searched right after the tap, before any other popup opens.
        AppStart.tap(videos.findViewById(R.id.toolbar_more));
        AppStart.tap(AppStart.find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), entry));
    }

    private static List<String> albums(VideoAlbumActivity videos) {
        RecyclerView list = videos.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        // Items come back untyped, so each is cast to GroupEntity; the string joins bucket name
        // and count with one space, e.g. "Camera 1".
        for (Object album : ((AlbumAdapter) list.getAdapter()).getItems()) {
            names.add(((GroupEntity) album).getBucketName() + " " + ((GroupEntity) album).getCount());
        }
        return names;
    }

    @Test
    public void theListMenuShowsTheVideosByAlbumAndASortChoiceOrdersThem() throws Exception {
        // Albums holding photos: only their videos count, and a folder without any stays out.
        TestDevice.photo("DCIM/Camera/IMG_1.jpg", 0xFFFF0000, 1_765_200_000_000L);
        // With these two photos added, the expected list still reads "Camera 1" and has no Trips
        // entry, so photos add nothing to an album's count and a photo-only folder is left out.
        TestDevice.photo("Pictures/Trips/beach.jpg", 0xFF00FF00, 1_765_200_000_000L);
        VideoAlbumActivity videos = VideoScreens.openVideos();
        menu(videos, "View mode");
        View viewAs = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // optionDisableItem then confirmButton switches the list to albums; albums() below depends
        // on that, since it casts the adapter to AlbumAdapter.
        AppStart.tap(viewAs.findViewById(R.id.optionDisableItem));
        AppStart.tap(viewAs.findViewById(R.id.confirmButton));
        // The dialog's first choice: Name, descending.
        assertEquals(Arrays.asList("Movies 1", "Camera 1"), albums(videos));

        menu(videos, "Sort by");
        View sort = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The row and the direction are both tapped before sort_ok; the expected order below is
        // the reverse of the default descending one.
        AppStart.tap(AppStart.find(sort, "Folder path"));
        AppStart.tap(AppStart.find(sort, "Ascending"));
        AppStart.tap(sort.findViewById(R.id.sort_ok));
        AppStart.capture(videos, "VideoAlbumActivity-sorted");
        assertEquals(Arrays.asList("Camera 1", "Movies 1"), albums(videos));
    }

    private static List<String> videos(VideoAlbumActivity videos) {
        RecyclerView list = videos.findViewById(R.id.recycler_view);
        // getImageEntities is cast unchecked to List<ImageEntity>; the names come out in adapter
        // order, which is the order on screen.
        return ((List<ImageEntity>) ((BaseImageAdapter) list.getAdapter()).getImageEntities()).stream().map(ImageEntity::getName).collect(Collectors.toList());
    }

    @Test
    public void aSortChoiceOrdersTheListAndStaysAfterARestart() throws Exception {
        VideoAlbumActivity videos = VideoScreens.openVideos();
        // The dialog's first choice: Name, descending.
        assertEquals(Arrays.asList("VID_1.mp4", "trip.mp4"), videos(videos));

        // Size descending puts trip.mp4 first, so it must be the larger of the two files; the
        // default Name order had it last.
        assertEquals(Arrays.asList("trip.mp4", "VID_1.mp4"), sortBy(videos, "Size", "Descending"));

        // After TestDevice.freshProcess the screen is opened again, and the expected order is
        // still Size descending rather than the Name default.
        TestDevice.freshProcess(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("trip.mp4", "VID_1.mp4"), videos(VideoScreens.openVideos()));
    }

    /** Sort by, then the row and the direction with those labels, then OK: the list's names. */
    private static List<String> sortBy(VideoAlbumActivity videos, String row, String direction) throws Exception {
        // Each call opens a new dialog from the menu and reads the list only after sort_ok.
        menu(videos, "Sort by");
        View sort = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppStart.tap(AppStart.find(sort, row));
        AppStart.tap(AppStart.find(sort, direction));
        AppStart.tap(sort.findViewById(R.id.sort_ok));
        return videos(videos);
    }

    @Test
    public void eachSortRowShownOverTheListOrdersTheVideosAsItsLabelSays() throws Exception {
        // The third video goes into DCIM/Camera beside VID_1.mp4, so Folder path ascending must
        // also order two videos of the same folder.
        VideoScreens.video("DCIM/Camera/zoo.mp4", 2, 1_765_200_000_000L);
        VideoAlbumActivity videos = VideoScreens.openVideos();
        menu(videos, "Sort by");
        View sort = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppStart.capture(sort, "VideoSortDialog-list");
        // These two asserts expect no view with either label in the video sort dialog.
        assertNull(AppStart.find(sort, "Custom order"));
        assertNull(AppStart.find(sort, "Number of items"));
        // Cancel closes this dialog with no choice made; each sortBy call below opens its own.
        AppStart.tap(sort.findViewById(R.id.sort_cancel));

        // trip, VID_1, zoo follows t, v, z only when case is ignored; a plain character comparison
        // would put the upper-case "VID_1.mp4" first.
        assertEquals(Arrays.asList("trip.mp4", "VID_1.mp4", "zoo.mp4"), sortBy(videos, "Name", "Ascending"));
        assertEquals(Arrays.asList("zoo.mp4", "VID_1.mp4", "trip.mp4"), sortBy(videos, "Size", "Ascending"));
        // Both Camera videos come first, VID_1.mp4 before zoo.mp4, then trip.mp4 from the folder
        // that sorts later.
        assertEquals(Arrays.asList("VID_1.mp4", "zoo.mp4", "trip.mp4"), sortBy(videos, "Folder path", "Ascending"));
        assertEquals(Arrays.asList("VID_1.mp4", "trip.mp4", "zoo.mp4"), sortBy(videos, "Date modified", "Ascending"));
        assertEquals(Arrays.asList("zoo.mp4", "trip.mp4", "VID_1.mp4"), sortBy(videos, "Date taken", "Descending"));
    }

    @Test
    public void theDisplaySettingsSetTheListsColumns() throws Exception {
        VideoAlbumActivity videos = VideoScreens.openVideos();
        menu(videos, "Display settings");
        View columns = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // week_item1 is the row chosen; once sure_btn is tapped, the grid's span count must be 2.
        AppStart.tap(columns.findViewById(R.id.week_item1));
        AppStart.capture(columns, "ColumnsDialog");
        assertTrue("the chosen row is marked", columns.findViewById(R.id.week_item1_select).isSelected());
        AppStart.tap(columns.findViewById(R.id.sure_btn));
        RecyclerView list = videos.findViewById(R.id.recycler_view);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }
}
