package com.prisario.gallery.photos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Activity;
import android.os.Environment;
import android.widget.EditText;
import android.os.Process;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.TrashActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.prisario.gallery.entity.GroupEntity;

import gallery.adapter.BaseImageAdapter;
import gallery.db.MediaDatabase;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectionTest {
    private MainActivity main;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        Screen.fivePhotos();
        // Free space on the phone's storage (2 GB).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        main = (MainActivity) AppStart.launch();
        grid = main.findViewById(R.id.image_gallery_recycler_view);
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.picker_select_sub_title)).getText().toString();
    }

    @Test
    public void longPressSelectsAndDeleteMovesToTheRecycleBin() throws Exception {
        // A user who granted all-files access: the recycle bin is used.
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

    private void more(String entry) throws Exception {
        AppStart.tap(main.findViewById(R.id.action_more));
        AppStart.tap(Screen.find(Screen.popup(), entry));
    }

    @Test
    public void copyToAnAlbumWritesTheFileThereAndAsksOnASameName() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        Screen.longPress(Screen.cells(grid).get(0));
        more("Copy to album");
        Activity albums = AppStart.follow(main);
        AppStart.capture(albums, "MoveToAlbum");
        AppStart.tap(Screen.find(albums.getWindow().getDecorView(), "Trips"));
        AppStart.capture(albums, "MoveToAlbumDone");
        assertTrue(albums.isFinishing());
        assertTrue(new File(storage, "Pictures/Trips/IMG_2.jpg").exists());
        assertTrue(new File(storage, "DCIM/Camera/IMG_2.jpg").exists());
        assertEquals(3, trips().getCount());
    }

    private static GroupEntity trips() {
        return MediaDatabase.getInstance().getAlbums().stream().filter(a -> "Trips".equals(a.getBucketName())).findFirst().get();
    }

    @Test
    public void aSameNameInTheAlbumIsAskedAboutAndKeepBothAddsACopy() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        byte[] there = Files.readAllBytes(Screen.photo("Pictures/Trips/IMG_2.jpg", 0xFF000000, 1_700_000_000_000L).toPath());
        AppStart.tap(main.findViewById(R.id.menu_folder));
        AppStart.tap(Screen.find(Screen.popup(), "Select"));
        Screen.tapCheck(Screen.cells(grid).get(0));
        more("Move to album");
        Activity albums = AppStart.follow(main);
        AppStart.tap(Screen.find(albums.getWindow().getDecorView(), "Trips"));
        assertEquals("IMG_2.jpg is already in this album", Screen.texts(Screen.dialog()).get(0));
        AppStart.tap(Screen.find(Screen.dialog(), "Keep both"));
        AppStart.tap(Screen.find(Screen.dialog(), "Sure"));
        assertFalse(new File(storage, "DCIM/Camera/IMG_2.jpg").exists());
        assertTrue(new File(storage, "Pictures/Trips/IMG_2_1.jpg").exists());
        assertArrayEquals(there, Files.readAllBytes(new File(storage, "Pictures/Trips/IMG_2.jpg").toPath()));
    }

    @Test
    public void renameRefusesAnEmptyNameAndRenamesTheFile() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        Screen.longPress(Screen.cells(grid).get(0));
        more("Rename");
        EditText name = (EditText) Screen.find(Screen.dialog(), "IMG_2");
        name.setText("");
        AppStart.tap(Screen.find(Screen.dialog(), "Ok"));
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(storage, "DCIM/Camera/IMG_2.jpg").exists());
        name.setText("sunset");
        AppStart.tap(Screen.find(Screen.dialog(), "Ok"));
        assertTrue(new File(storage, "DCIM/Camera/sunset.jpg").exists());
        assertFalse(new File(storage, "DCIM/Camera/IMG_2.jpg").exists());
    }
}
