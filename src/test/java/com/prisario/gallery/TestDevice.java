package com.prisario.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.os.Process;

import com.lb.library.AppHelper;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import app.gallery.AppPreferences;
import app.gallery.ClickGuard;
import gallery.db.EntityDao;
import gallery.db.MediaDatabase;
import stubs.media.MediaStoreProvider;

/** A phone as the app meets it: shared storage mounted, no all-files access, the media provider. */
public final class TestDevice {
    private TestDevice() {
    }

    public static void setUp() {
        ShadowEnvironment.addExternalDir("storage");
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

    /**
     * The app's process-wide singletons outlive a test in the shared sandbox: start each test as a
     * fresh process would (this test's application, no index, no scan run yet).
     */
    public static void freshProcess(Application application) throws Exception {
        setStatic(AppHelper.class, AppHelper.getInstance(), "application", application);
        setStatic(EntityDao.class, null, "instance", null);
        setStatic(MediaDatabase.class, null, "instance", null);
        setStatic(AppPreferences.class, null, "instance", null);
        setStatic(ClickGuard.class, null, "lastClickTime", 0L);
    }

    private static void setStatic(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
