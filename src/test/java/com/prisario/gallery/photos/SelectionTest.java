package com.prisario.gallery.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.os.Environment;
import android.os.Process;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.TrashActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import gallery.adapter.BaseImageAdapter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectionTest {
    private MainActivity main;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        Screen.fivePhotos();
        main = (MainActivity) AppStart.launch();
        grid = main.findViewById(R.id.image_gallery_recycler_view);
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.picker_select_sub_title)).getText().toString();
    }

    @Test
    public void longPressSelectsAndDeleteMovesToTheRecycleBin() throws Exception {
        // A phone with free space whose user granted all-files access: the recycle bin is used.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        shadowOf(main.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Screen.longPress(Screen.cells(grid).get(0));
        assertEquals("1 selected", title());
        Screen.tapCheck(Screen.cells(grid).get(1));
        assertEquals("2 selected", title());
        AppStart.capture(main, "Selection");

        AppStart.tap(main.findViewById(R.id.action_delete));
        assertTrue(Screen.texts(Screen.dialog()).contains("Move these 2 items to the recycle bin?"));
        AppStart.tap(Screen.find(Screen.dialog(), "Positive"));
        AppStart.capture(main, "SelectionDeleted");
        assertEquals(3, ((BaseImageAdapter) grid.getAdapter()).countImages());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_2.jpg").exists());

        TrashActivity.open(main);
        TrashActivity trash = (TrashActivity) AppStart.follow(main);
        AppStart.capture(trash, "SelectionTrash");
        RecyclerView bin = trash.findViewById(R.id.recycler_view);
        assertEquals(2, bin.getAdapter().getItemCount());
    }
}
