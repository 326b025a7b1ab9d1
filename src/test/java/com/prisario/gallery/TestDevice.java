package com.prisario.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Process;

import com.lb.library.AppHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.events.MainThreadBus;
import app.gallery.AppPreferences;
import app.gallery.ClickGuard;
import app.gallery.GalleryPaths;
import app.gallery.album.ColumnSettings;
import app.security.StoryPrefs;
import gallery.db.EntityDao;
import gallery.db.MediaDatabase;
import stubs.media.MediaStoreProvider;

/** A phone as the app meets it: shared storage mounted with free space, no all-files access, the media provider. */
public final class TestDevice {
    private TestDevice() {
    }

    /** The storage folder of this test run; chosen once, as the app fixes its folders under it once. */
    private static File storage;
    private static boolean givenMedia;

    public static void setUp() {
        try {
            if (storage == null) {
                String media = System.getProperty("media");
                givenMedia = media != null && !media.isEmpty();
                ShadowEnvironment.setExternalStorageDirectory(givenMedia ? new File(media).getAbsoluteFile().toPath()
                        : Files.createTempDirectory("storage"));
                // Where the app has already fixed its folders in this run, that folder stays the storage.
                storage = new File(GalleryPaths.getRootDirectory()).getParentFile();
                storage.mkdirs();
            }
            if (!givenMedia) {
                // Each test begins on a phone with nothing stored yet.
                try (Stream<Path> files = Files.walk(storage.toPath())) {
                    files.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(storage.toPath())).forEach(p -> p.toFile().delete());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.addExternalDir("storage");
        // The storage has the free space of the host's disk that holds it, as a phone's has its own.
        ShadowStatFs.registerStats(storage, blocks(storage.getTotalSpace()), blocks(storage.getFreeSpace()),
                blocks(storage.getUsableSpace()));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        try {
            freshProcess(app);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int blocks(long bytes) {
        return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
    }

    /**
     * The app's process-wide singletons outlive a test in the shared sandbox: start each test as a
     * fresh process would (this test's application, no index, no scan run yet).
     */
    public static void freshProcess(Application application) throws Exception {
        setStatic(AppHelper.class, AppHelper.getInstance(), "application", application);
        setStatic(EntityDao.class, null, "instance", null);
        setStatic(MediaDatabase.class, null, "instance", null);
        setStatic(AppPreferences.class, null, "instance", null);
        setStatic(ColumnSettings.class, null, "instance", null);
        setStatic(app.gallery.SecurityPreference.class, null, "instance", null);
        setStatic(app.security.SecurityPrefs.class, null, "instance", null);
        setStatic(app.gallery.album.LayoutSettings.class, null, "instance", null);
        setStatic(cache.AlbumCache.class, null, "instance", null);
        app.gallery.Defaults.privacyUnlocked = false;
        setStatic(ClickGuard.class, null, "lastClickTime", 0L);
        setStatic(StoryPrefs.class, null, "instance", null);
        // Screens of earlier tests stay registered on the process's bus and would answer this test's events.
        setStatic(MainThreadBus.class, null, "instance", null);
        // The theme the application installed at its start was read from the test before's preferences.
        if (application != null) theme.ThemeManager.getInstance().setProvider(new skin.ThemeProvider(application), true);
    }

    private static void setStatic(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** A JPEG of one colour under the storage folder, modified at {@code time}. */
    public static File photo(String path, int color, long time) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(time);
        return file;
    }
}
