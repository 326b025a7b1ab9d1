package com.prisario.gallery.video;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import gallery.adapter.AlbumAdapter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoSortTest {

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        VideoScreens.twoVideos();
    }

    /** The toolbar's menu, then its entry with that text. */
    private static void menu(VideoAlbumActivity videos, String entry) throws Exception {
        AppStart.tap(videos.findViewById(R.id.toolbar_more));
        AppStart.tap(AppStart.find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), entry));
    }

    private static List<String> albums(VideoAlbumActivity videos) {
        RecyclerView list = videos.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (Object album : ((AlbumAdapter) list.getAdapter()).getItems()) {
            names.add(((GroupEntity) album).getBucketName());
        }
        return names;
    }

    @Test
    public void theListMenuShowsTheVideosByAlbumAndASortChoiceOrdersThem() throws Exception {
        VideoAlbumActivity videos = VideoScreens.openVideos();
        menu(videos, "View mode");
        View viewAs = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppStart.tap(viewAs.findViewById(R.id.optionDisableItem));
        AppStart.tap(viewAs.findViewById(R.id.confirmButton));
        assertEquals(Arrays.asList("Camera", "Movies"), albums(videos));

        menu(videos, "Sort by");
        View sort = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppStart.tap(sort.findViewById(R.id.sort_size));
        AppStart.tap(sort.findViewById(R.id.sort_ok));
        AppStart.capture(videos, "VideoAlbumActivity-sorted");
        assertEquals(Arrays.asList("Movies", "Camera"), albums(videos));
    }

    @Test
    public void theDisplaySettingsSetTheListsColumns() throws Exception {
        VideoAlbumActivity videos = VideoScreens.openVideos();
        menu(videos, "Display settings");
        View columns = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppStart.tap(columns.findViewById(R.id.week_item1));
        AppStart.tap(columns.findViewById(R.id.sure_btn));
        RecyclerView list = videos.findViewById(R.id.recycler_view);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }
}
