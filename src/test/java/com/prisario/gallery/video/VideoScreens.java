package com.prisario.gallery.video;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.photos.Screen;
import com.prisario.gallery.view.navigationbar.NavigationLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Shadows;

/** The media folder of the video tests (videos made by the host's ffmpeg) and the taps that reach the video screens. */
public final class VideoScreens {
    private VideoScreens() {
    }

    /** A video of the given length under the storage folder: a test picture with a tone, a key frame every second. */
    public static File video(String path, int seconds, long time) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=frequency=440", "-t", String.valueOf(seconds), "-c:v", "libx264",
                "-pix_fmt", "yuv420p", "-g", "10", "-c:a", "aac", "-shortest", file.getPath()).inheritIO().start().waitFor();
        file.setLastModified(time);
        return file;
    }

    /** Two videos: Movies/trip.mp4 (7 s, newest) and DCIM/Camera/VID_1.mp4 (4 s). */
    static void twoVideos() throws Exception {
        video("DCIM/Camera/VID_1.mp4", 4, 1_765_000_000_000L);
        video("Movies/trip.mp4", 7, 1_765_100_000_000L);
    }

    /** A finger's tap on view at the given fraction of its width, halfway down. */
    static void tapAt(View view, float fraction) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() * fraction;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.getRootView().dispatchTouchEvent(down);
        view.getRootView().dispatchTouchEvent(up);
        AppStart.idle(100);
    }

    /** A finger's drag across view from one fraction of its width to another, halfway down. */
    static void drag(View view, float from, float to) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = at[0] + view.getWidth() * (from + (to - from) * Math.min(step, 9) / 9f);
            MotionEvent event = MotionEvent.obtain(now, now + step * 20, action, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        AppStart.idle(100);
    }

    /** The length of a video file as the host's ffprobe reads it, in milliseconds. */
    static long duration(File file) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=nw=1:nk=1", file.getPath()).start();
        String out = new String(probe.getInputStream().readAllBytes()).trim();
        probe.waitFor();
        return Math.round(Double.parseDouble(out) * 1000);
    }

    /**
     * The user grants all-files access on the settings screen the activity opened for it and
     * comes back.
     */
    static void allowAllFilesAccess(Activity activity) throws Exception {
        Intent settings = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Shadows.shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        AppStart.settle();
    }

    /** The labels the list's cells draw over their pictures (a video's duration or a date), in order, once it shows cells. */
    static List<String> labels(RecyclerView list) throws Exception {
        for (int wait = 0; wait < 30 && Screen.cells(list).isEmpty(); wait++) {
            AppStart.settle();
        }
        List<String> drawn = new ArrayList<>();
        for (View cell : Screen.cells(list)) {
            cell.draw(new Canvas(Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    drawn.add(text);
                }
            });
        }
        return drawn;
    }

    /** The user leaves the screen with the back key, and the system closes it. */
    static void leave(Activity activity) throws Exception {
        activity.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        AppStart.settle();
    }

    /** From the launcher: the Albums tab, then the Videos tile. */
    static VideoAlbumActivity openVideos() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        NavigationLayout tabs = main.findViewById(R.id.navigationLayout);
        AppStart.tap(tabs.getChildAt(1));
        AppStart.tap(AppStart.waitFor(main, "Videos"));
        return (VideoAlbumActivity) AppStart.follow(main);
    }

    /** In the Videos list: a tap on the cell at position, then the viewer's play button. */
    static VideoPlayActivity play(VideoAlbumActivity videos, int position) throws Exception {
        RecyclerView list = videos.findViewById(R.id.recycler_view);
        AppStart.tap(list.findViewHolderForAdapterPosition(position).itemView);
        View play = null;
        for (View view : videos.getWindow().getDecorView().getTouchables()) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // The viewer's page on screen, not the one beside it.
            if (view.getId() == R.id.previewPlay && view.isShown() && at[0] >= 0 && at[0] < view.getRootView().getWidth()) {
                play = view;
            }
        }
        // Without the long settle of AppStart.tap: the video starts playing at this tap.
        tapAt(play, 0.5f);
        return (VideoPlayActivity) AppStart.follow(videos);
    }
}
