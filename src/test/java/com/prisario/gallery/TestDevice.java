package com.prisario.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.os.Process;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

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
    }
}
