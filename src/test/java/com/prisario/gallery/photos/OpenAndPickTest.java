/*
 * Checks how other apps reach this gallery through intents, under Robolectric with native graphics
 * so drawn frames hold real pixels. Each test seeds the five photos of Screen.fivePhotos. It then
 * either asks the package manager which activity an intent resolves to, or launches that resolved
 * activity with the intent and drives it by taps, drawn frames and activity results. The resolve
 * helper is the shared step: it plays the system's part by requiring exactly one matching activity
 * and making the intent explicit.
 */
package com.prisario.gallery.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.PhotoPreviewIntentActivity;
import com.prisario.gallery.activity.PickPhotoActivity;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenAndPickTest {

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        Screen.fivePhotos();
    }

    /** What another app's intent reaches in this app, as the system resolves it. */
    static Intent resolve(Intent intent) {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        // Exactly one matching activity is required, so an intent claimed by two activities, or by
        // none, fails here with the intent's text as the message.
        assertEquals(intent.toString(), 1, found.size());
        // Copies the intent and pins it to the matched package and class, so the launch keeps the
        // action, type, category and data the other app sent.
        return new Intent(intent).setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }

    @Test
    public void aViewIntentFromAnotherAppShowsThatFile() throws Exception {
        // The colour 0xFF884400 is what the centre check below looks for: red 0x88, green 0x44,
        // blue 0.
        File photo = TestDevice.photo("Download/shared.jpg", 0xFF884400, 1_766_000_000_000L);
        Uri content;
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + " = ?", new String[]{photo.getPath()}, null)) {
            row.moveToFirst();
            content = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0));
        }
        for (Uri uri : new Uri[]{Uri.fromFile(photo), content}) {
            Intent view = resolve(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/jpeg"));
            // The activity class comes from the resolved name by reflection, so the test launches
            // whatever the manifest routes the intent to, not a fixed class.
            Activity viewer = Robolectric.buildActivity(Class.forName(view.getComponent().getClassName()).asSubclass(Activity.class), view).setup().get();
            AppStart.settle();
            Bitmap frame = Screen.frames(viewer);
            AppStart.capture(viewer, "PhotoPreviewIntent-" + uri.getScheme());
            int shown = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
            // Each channel may be off by less than 16, which allows for JPEG loss: red must fall
            // within 0x79 to 0x97, green within 0x35 to 0x53, and blue below 16.
            assertTrue(uri + " " + Integer.toHexString(shown), Math.abs(Color.red(shown) - 0x88) < 16 && Math.abs(Color.green(shown) - 0x44) < 16 && Color.blue(shown) < 16);
            // Finishing this viewer before the next pass keeps one viewer per Uri.
            viewer.finish();
        }
    }

    @Test
    public void pickReturnsThePickedPhotosUriAndBackCancels() throws Exception {
        AppStart.launch();
        // A GET_CONTENT request for openable images is what another app sends to have one photo
        // picked.
        Intent pick = resolve(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE));
        Class<? extends Activity> pickerClass = Class.forName(pick.getComponent().getClassName()).asSubclass(Activity.class);
        Activity picker = Robolectric.buildActivity(pickerClass, pick).setup().get();
        AppStart.settle();
        AppStart.tap(AppStart.waitFor(picker, "Albums"));
        // Drawing frames lets the pager's draw-driven scroll to the Albums tab finish before the
        // tabs are measured and captured.
        Screen.frames(picker);
        AppStart.capture(picker, "PickPhoto");
        // Each tab's word on one line.
        assertEquals(1, ((TextView) AppStart.find(picker, "Albums")).getLineCount());
        assertEquals(1, ((TextView) AppStart.find(picker, "Videos")).getLineCount());
        AppStart.tap(AppStart.waitFor(picker, "Trips"));
        // The intent the picker started for a result is kept, so the same request can be answered
        // through receiveResult further down.
        Intent opened = shadowOf(picker).peekNextStartedActivityForResult().intent;
        Activity images = AppStart.follow(picker);
        AppStart.capture(images, "PickImage");
        RecyclerView grid = images.findViewById(R.id.recyclerView);
        // Cell 0 is beach.jpg, the newer of the two Trips photos because its timestamp in
        // Screen.fivePhotos is the larger; the path check below depends on that order.
        AppStart.tap(Screen.cells(grid).get(0));
        // Tapping a cell finishes the image list with RESULT_OK at once, with the chosen Uri as
        // the result data.
        assertTrue(images.isFinishing());
        ShadowActivity picked = shadowOf(images);
        assertEquals(Activity.RESULT_OK, picked.getResultCode());
        Uri uri = picked.getResultIntent().getData();
        // The returned Uri must be queryable through the content resolver, and its DATA column
        // must point at the picked file.
        try (Cursor row = images.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertTrue(row.getString(0), row.getString(0).endsWith("Pictures/Trips/beach.jpg"));
        }

        // The image list's result code and intent are handed back to the picker by hand, answering
        // the request kept earlier.
        shadowOf(picker).receiveResult(opened, picked.getResultCode(), picked.getResultIntent());
        // The picker must then finish and return the same Uri to the app that asked.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(uri, shadowOf(picker).getResultIntent().getData());

        // A second picker built from the same intent checks the cancel path on its own.
        Activity again = Robolectric.buildActivity(pickerClass, pick).setup().get();
        AppStart.settle();
        // Pressing Back without a pick must end the picker with RESULT_CANCELED.
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void otherAppsReachTheViewerForPhotosAndVideosAndThePickerForBoth() {
        // The checks compare class names, so an intent that reaches any other activity fails them.
        String viewer = PhotoPreviewIntentActivity.class.getName();
        String picker = PickPhotoActivity.class.getName();
        // The path need not exist, because resolution only matches the action, the scheme and the
        // MIME type.
        Uri file = Uri.parse("file:///sdcard/a");
        assertEquals(viewer, resolve(new Intent(Intent.ACTION_VIEW).setDataAndType(file, "image/png")).getComponent().getClassName());
        assertEquals(viewer, resolve(new Intent(Intent.ACTION_VIEW).setDataAndType(file, "video/mp4")).getComponent().getClassName());
        // ACTION_PICK for videos and GET_CONTENT for one image type must both reach the same
        // picker.
        assertEquals(picker, resolve(new Intent(Intent.ACTION_PICK).setType("video/*")).getComponent().getClassName());
        assertEquals(picker, resolve(new Intent(Intent.ACTION_GET_CONTENT).setType("image/jpeg").addCategory(Intent.CATEGORY_OPENABLE)).getComponent().getClassName());
        // A text type must match no activity at all; resolve is not used here because it asserts
        // exactly one match.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(new Intent(Intent.ACTION_VIEW).setDataAndType(file, "text/plain"), 0).isEmpty());
    }
}
