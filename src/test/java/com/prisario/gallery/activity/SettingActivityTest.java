/*
 * Drives the settings screen end to end under Robolectric. Each test starts from a phone holding
 * three generated photos and opens Settings through the Photos tab's overflow menu. It then taps
 * rows and dialog options and checks both the row labels and the effect on other screens.
 * ThemeTest also calls the static helpers openSettings, tapRow, choose, text and phoneWithPhotos,
 * so changing their signatures breaks that test too. To show that a setting is kept, each test
 * calls TestDevice.freshProcess and launches again, after which the values can only come from what
 * the app stored.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.AppStart.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.privacy.PrivacyPolicyActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.gallery.AppPreferences;
import app.gallery.Defaults;
import gallery.adapter.ImageGridAdapter3;
import player.SettingsManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {

    /** A fresh phone whose storage holds three photos. */
    static void phoneWithPhotos() throws Exception {
        TestDevice.setUp();
        // Each i writes a 64 by 48 JPEG, IMG_0 to IMG_2, into DCIM/Camera, creating the folder
        // first on the fresh storage.
        for (int i = 0; i < 3; i++) {
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_" + i + ".jpg");
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            // Shifting 0xC0 left by 8*i gives each photo its own solid colour: i=0 gives
            // 0xFF0000C0, i=1 gives 0xFF00C000 and i=2 gives 0xFFC00000, so the three files differ
            // in content.
            bitmap.eraseColor(0xFF000000 | (0xC0 << (8 * i)));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        phoneWithPhotos();
    }

    /** The newest window on screen: the popup or dialog over the activity. */
    static View topWindow() {
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        // Takes the last registered root, so at least one window must be open; an empty name array
        // would throw here.
        return WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
    }

    /** Photos tab's overflow menu, then its Settings entry. */
    static SettingActivity openSettings(Activity main) throws Exception {
        AppStart.tap(main.findViewById(R.id.menu_folder));
        AppStart.tap(find(topWindow(), main.getString(R.string.action_settings)));
        // The cast fails the test if the Settings entry opened any screen other than
        // SettingActivity.
        return (SettingActivity) AppStart.follow(main);
    }

    /** Scrolls the settings list to the row and taps it. */
    static void tapRow(Activity settings, int id) throws Exception {
        // The list is scrolled so the row's top edge sits at its top, and the idle lets that
        // position be laid out before the tap, so a row below the fold is on screen when tapped.
        View row = settings.findViewById(id);
        ((ScrollView) settings.findViewById(R.id.scroll_view)).scrollTo(0, row.getTop());
        AppStart.idle(0);
        AppStart.tap(row);
    }

    /** Taps the dialog's option, then its confirm button. */
    static void choose(int option, int confirm, String capture) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppStart.tap(dialog.findViewById(option));
        // A null capture skips the screenshot. When a name is given, the screenshot is taken after
        // the option is picked and before confirm closes the dialog, so the image shows the
        // selection.
        if (capture != null) {
            AppStart.capture(dialog.getWindow().getDecorView(), capture);
        }
        AppStart.tap(dialog.findViewById(confirm));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** From the launcher: the Albums tab, the Camera album, shown without its timeline. */
    static List<String> cameraWithoutTimeline() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        AppStart.tap(((ViewGroup) main.findViewById(R.id.navigationLayout)).getChildAt(1));
        AppStart.tap(find(main.getWindow().getDecorView(), "Camera"));
        Activity camera = AppStart.follow(main);
        // The Timeline dialog is used only while the preference is on. An album whose timeline is
        // already off is read as it is, so a second call after a restart leaves the setting alone.
        if (AppPreferences.getInstance().isAlbumImageTimeline()) {
            AppStart.tap(camera.findViewById(R.id.toolbarMore));
            AppStart.tap(find(topWindow(), "Timeline"));
            AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.optionDisableItem));
            AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton));
        }
        RecyclerView grid = camera.findViewById(R.id.recycler_view);
        // The adapter's items are cast to ImageEntity and mapped to their names in the grid's
        // order, which is the order the tests compare.
        return ((List<ImageEntity>) ((ImageGridAdapter3) grid.getAdapter()).getItems()).stream()
                .map(ImageEntity::getName).collect(Collectors.toList());
    }

    @Test
    public void theDefaultSortOrdersAnAlbumAlsoAfterARestart() throws Exception {
        // Taken oldest first: IMG_0, IMG_2, IMG_1.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0.jpg").setLastModified(1_760_000_000_000L);
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.jpg").setLastModified(1_765_000_000_000L);
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_2.jpg").setLastModified(1_762_000_000_000L);
        // The modification times put the files in date order IMG_0, IMG_2, IMG_1. The expected
        // order IMG_0, IMG_1, IMG_2 can therefore only come from the name sort chosen below, not
        // from the dates.
        SettingActivity settings = openSettings(AppStart.launch());
        tapRow(settings, R.id.sort_type_item);
        // Each sort row opens a popup, and find looks up the option's label in the newest window.
        AppStart.tap(find(topWindow(), settings.getString(R.string.sort_type_name)));
        tapRow(settings, R.id.sort_order_item);
        AppStart.tap(find(topWindow(), settings.getString(R.string.sort_order_ascending)));
        assertEquals(Arrays.asList("IMG_0.jpg", "IMG_1.jpg", "IMG_2.jpg"), cameraWithoutTimeline());

        // The same order must appear after the simulated restart, which shows that the sort type
        // and direction are read back from storage rather than held in memory.
        TestDevice.freshProcess(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("IMG_0.jpg", "IMG_1.jpg", "IMG_2.jpg"), cameraWithoutTimeline());
    }

    @Test
    public void rowsChangeTheSettingsAndTheyStayAfterARestart() throws Exception {
        // The user has given the app all-files access, so the recycle bin row shows.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        SettingActivity settings = openSettings(AppStart.launch());
        assertTrue(settings.findViewById(R.id.faq_item).isShown());

        tapRow(settings, R.id.recycle_bin_item);
        // Picks the 60-day option without a screenshot; the row's label then reads "60 days",
        // before and after the restart.
        choose(R.id.duration_60_layout, R.id.dialog_ok, null);
        assertEquals("60 days", text(settings, R.id.recycle_bin_text));

        // These two taps flip the file name and video duration switches: after the restart, file
        // name is on and video duration is off.
        tapRow(settings, R.id.file_name_item);
        tapRow(settings, R.id.video_duration_item);
        tapRow(settings, R.id.size_item);
        // The size row opens a duration dialog. Option 30 is captured before it is confirmed, and
        // its value reaches both the row's label and SettingsManager's duration.
        choose(R.id.duration_option_30, R.id.dialog_positive, "DurationDialog2");
        tapRow(settings, R.id.mode_item);
        choose(R.id.modeSecondItem, R.id.confirmButton, null);
        tapRow(settings, R.id.sort_type_item);
        AppStart.tap(find(topWindow(), settings.getString(R.string.sort_type_name)));
        AppStart.capture(settings, "SettingActivity");
        assertEquals("30", text(settings, R.id.size_text));
        assertEquals("Fill", text(settings, R.id.mode_text));
        assertEquals("Name", text(settings, R.id.sort_type_text));
        assertEquals(30, SettingsManager.getInstance().getDuration());

        // The scan and privacy policy rows open their screens.
        while (shadowOf(settings).getNextStartedActivity() != null) {
            // what the screen started before
        }
        // Every start recorded before is drained by the empty loop, so the next
        // getNextStartedActivity returns the one the scan row starts.
        tapRow(settings, R.id.scan_layout);
        assertEquals(ScanActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tapRow(settings, R.id.privacy_policy_item);
        assertTrue(AppStart.follow(settings) instanceof PrivacyPolicyActivity);

        // A new process: the statics are back at their first values, the preferences stay.
        Defaults.showFileName = false;
        // Each static is set to the opposite of what the preferences now hold. For example, the
        // file name switch must show on although showFileName is false, so the checks after the
        // restart pass only if the screen reads the stored preferences.
        Defaults.showVideoDuration = true;
        Defaults.recycleBinDays = 30;
        TestDevice.freshProcess(app);
        settings = openSettings(AppStart.launch());
        assertTrue(settings.findViewById(R.id.file_name_switch).isSelected());
        assertTrue(!settings.findViewById(R.id.video_duration_switch).isSelected());
        assertTrue(AppPreferences.getInstance().isShowFileName());
        assertEquals("30", text(settings, R.id.size_text));
        assertEquals("Fill", text(settings, R.id.mode_text));
        assertEquals("Name", text(settings, R.id.sort_type_text));
        assertEquals("60 days", text(settings, R.id.recycle_bin_text));
    }
}
