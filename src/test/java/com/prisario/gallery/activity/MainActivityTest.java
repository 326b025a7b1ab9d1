/*
 * Robolectric tests that seed a fresh fake device with three photos in two folders, launch the app
 * from its launcher and check what its three bottom tabs show. setUp calls TestDevice.setUp before
 * any photo is written, so each test starts from the same device. The texts helper collects every
 * visible text on screen. The tests then check which album names and headings each tab shows,
 * including that a folder's name is listed exactly once.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.TestDevice.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.view.navigationbar.NavigationLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import gallery.adapter.BaseImageAdapter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        // Two photos go in DCIM/Camera and one in Pictures/Trips, each with its own solid ARGB
        // colour and a capture time in epoch milliseconds; the timeline test counts all three.
        photo("DCIM/Camera/IMG_1.jpg", 0xFFFF0000, 1_765_000_000_000L);
        photo("DCIM/Camera/IMG_2.jpg", 0xFF0000FF, 1_765_100_000_000L);
        photo("Pictures/Trips/beach.jpg", 0xFF00FF00, 1_760_000_000_000L);
    }

    private static void texts(View view, List<String> out) {
        // A view that is not visible is skipped together with its whole subtree, so text on hidden
        // tabs or pages is never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        // The walk is depth first in child order, so a view that is both a TextView and a
        // ViewGroup is added and then also searched.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theThreeTabsShowTheDevicesMedia() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        RecyclerView timeline = main.findViewById(com.prisario.gallery.R.id.image_gallery_recycler_view);
        assertEquals(View.VISIBLE, timeline.getVisibility());
        // Three images, one for each photo seeded in setUp.
        assertEquals(3, ((BaseImageAdapter) timeline.getAdapter()).countImages());
        NavigationLayout tabs = main.findViewById(com.prisario.gallery.R.id.navigationLayout);
        assertEquals(3, tabs.getChildCount());

        // The second tab lists albums: Camera must appear exactly once rather than repeated, and
        // the Trips folder must be listed too.
        AppStart.tap(tabs.getChildAt(1));
        List<String> shown = new ArrayList<>();
        texts(main.getWindow().getDecorView(), shown);
        // The whole list is the failure message, so a miss shows what was actually on screen.
        assertEquals(shown.toString(), 1, shown.stream().filter("Camera"::equals).count());
        assertTrue(shown.toString(), shown.contains("Trips"));

        // The third tab is index 2; with photos on the device it shows the memories heading and
        // not the empty-state text.
        AppStart.tap(tabs.getChildAt(2));
        assertEquals(2, tabs.getCurrentTab());
        shown.clear();
        texts(main.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("Your memories") && !shown.contains("No memories yet"));
    }

    @Test
    public void screenshotsUnderPicturesAreShownInTheScreenshotsAlbumOnly() throws Exception {
        // This photo is written before launch, so the app's first media load already sees it; the
        // albums tab must then name a Screenshots album exactly once.
        photo("Pictures/Screenshots/shot.jpg", 0xFF808080, 1_765_300_000_000L);
        MainActivity main = (MainActivity) AppStart.launch();
        NavigationLayout tabs = main.findViewById(com.prisario.gallery.R.id.navigationLayout);
        AppStart.tap(tabs.getChildAt(1));
        List<String> shown = new ArrayList<>();
        texts(main.getWindow().getDecorView(), shown);
        assertEquals(shown.toString(), 1, shown.stream().filter("Screenshots"::equals).count());
    }
}
