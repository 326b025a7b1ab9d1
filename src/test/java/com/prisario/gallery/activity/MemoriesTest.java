package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.view.navigationbar.NavigationLayout;
import com.prisario.gallery.view.viewpager.MyViewPager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The Memories tab and a memory's screens, reached from the launcher by a user's taps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemoriesTest {
    static final long DAY = 1_765_000_000_000L;
    static final int[] DAY_COLOURS = {0xFFFF0000, 0xFF0000FF, 0xFFFFFF00, 0xFFFF00FF, 0xFF00FFFF, 0xFF000080, 0xFF800000, 0xFF008080};

    static void photo(String path, int color, long time) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(time);
    }

    /** Eight photos of one day ten minutes apart, one of a day a month before, one of two months before. */
    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        // The device's decoder: each track plays for two seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        for (int i = 0; i < DAY_COLOURS.length; i++) {
            photo("DCIM/Camera/IMG_" + i + ".jpg", DAY_COLOURS[i], DAY + i * 600_000L);
        }
        photo("DCIM/Camera/IMG_N.jpg", 0xFF00FF00, 1_763_000_000_000L);
        photo("Pictures/Trips/beach.jpg", 0xFF808080, 1_760_000_000_000L);
    }

    static MainActivity memoriesTab() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        NavigationLayout tabs = main.findViewById(R.id.navigationLayout);
        AppStart.tap(tabs.getChildAt(2));
        return main;
    }

    /** The colour at the centre of what the view shows. */
    static int colourOf(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    static void assertColour(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) < 24);
        }
    }

    static String title(View card) {
        return ((TextView) card.findViewById(R.id.storyTitle)).getText().toString();
    }

    static MemoryPreviewActivity openFirstMemory(MainActivity main) throws Exception {
        RecyclerView grid = main.findViewById(R.id.storyGridRecycler);
        AppStart.tap(grid.getChildAt(1));
        return (MemoryPreviewActivity) AppStart.follow(main);
    }

    static boolean playing(MemoryPreviewActivity preview) {
        ImageView play = preview.findViewById(R.id.playButton);
        return shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.musicPlayingIcon;
    }

    /** Taps the row of the open popup menu that shows the text. */
    static void tapMenuItem(String text) throws Exception {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View row = find(popup.getContentView(), text);
        assertNotNull(text, row);
        AppStart.tap((View) row.getParent());
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theTabShowsAMemoryPerDayWithItsNewestPhotoAsCover() throws Exception {
        MainActivity main = memoriesTab();
        AppStart.capture(main, "MemoriesTab");
        RecyclerView grid = main.findViewById(R.id.storyGridRecycler);
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        grid.layout(0, 0, grid.getWidth(), grid.getMeasuredHeight());
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("Weekend of Dec 6", title(grid.getChildAt(1)));
        assertEquals("Weekend of Nov 13", title(grid.getChildAt(2)));
        assertEquals("Weekend of Oct 9", title(grid.getChildAt(3)));
        assertColour(DAY_COLOURS[7], colourOf(grid.getChildAt(1).findViewById(R.id.storyCover)));
        assertColour(0xFF00FF00, colourOf(grid.getChildAt(2).findViewById(R.id.storyCover)));
    }

    @Test
    public void aTappedMemoryPlaysItsPhotosInTurnWithMusicThatPausesAndResumes() throws Exception {
        MemoryPreviewActivity preview = openFirstMemory(memoriesTab());
        MyViewPager pager = preview.findViewById(R.id.viewPager);
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertColour(DAY_COLOURS[1], colourOf(preview.getWindow().getDecorView()));
        assertTrue(playing(preview));
        AppStart.capture(preview, "MemoryPreview");

        AppStart.tap(pager);
        AppStart.tap(preview.findViewById(R.id.playButton));
        assertTrue(!playing(preview));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.previewLayout).getVisibility());
        AppStart.capture(preview, "MemoryPreviewPaused");
        AppStart.tap(preview.findViewById(R.id.playButton));
        assertTrue(playing(preview));

        AppStart.idle(12000);
        assertEquals(View.GONE, pager.getVisibility());
        assertTrue(!playing(preview));
        AppStart.capture(preview, "MemoryPreviewEnd");
    }
}
