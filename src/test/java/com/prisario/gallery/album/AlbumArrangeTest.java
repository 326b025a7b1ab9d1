package com.prisario.gallery.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.entity.GroupEntity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.resources.ResourceIds;
import gallery.adapter.AlbumGroupAdapter2;

/** Albums jobs from the start: drag to reorder, an album's sort and view, a group's rename and ungroup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class AlbumArrangeTest {

    @Before
    public void setUp() throws Exception {
        AlbumUser.device();
    }

    private static List<String> albums(MainActivity main) {
        RecyclerView list = main.findViewById(ResourceIds.Yf);
        AlbumGroupAdapter2 adapter = (AlbumGroupAdapter2) list.getAdapter();
        return adapter.getGroups().stream().filter(group -> !adapter.isSpecialAlbum(group))
                .map(GroupEntity::getBucketName).collect(Collectors.toList());
    }

    /** A finger held on one view until it lifts, then moved onto the other's top edge and let go there. */
    private static void drag(View from, View to) throws Exception {
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationInWindow(a);
        to.getLocationInWindow(b);
        float x0 = a[0] + from.getWidth() / 2f;
        float y0 = a[1] + from.getHeight() / 2f;
        float x1 = b[0] + to.getWidth() / 2f;
        float y1 = b[1] + 4;
        View root = from.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        AppStart.idle(800);
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * step / 10, y0 + (y1 - y0) * step / 10, 0));
            AppStart.idle(30);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        AppStart.settle();
    }

    @Test
    public void anAlbumDraggedToTheFrontStaysThereAfterARestart() throws Exception {
        MainActivity main = AlbumUser.albumsTab();
        List<String> before = albums(main);
        String last = before.get(before.size() - 1);
        drag(AppStart.find(main, last), AppStart.find(main, before.get(0)));
        AppStart.capture(main, "DraggedAlbum");
        assertEquals(before + " -> " + albums(main), last, albums(main).get(0));
        List<String> shown = AlbumUser.texts(main);
        assertTrue("shown first: " + shown, shown.indexOf(last) < shown.indexOf(before.get(0)));

        TestDevice.freshProcess(RuntimeEnvironment.getApplication());
        main = AlbumUser.albumsTab();
        assertEquals(albums(main).toString(), last, albums(main).get(0));
    }
}
