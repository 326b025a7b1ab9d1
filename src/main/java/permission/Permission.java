/*
 * Maps a permission group number to the runtime permission names to request. Only the storage
 * group is known, and its names depend on the platform level.
 */
package permission;

import android.os.Build;

/**
 * A named group of runtime permissions. Group 32 is media storage, by platform level.
 */
public class Permission {
    public static final int STORAGE = 32;

    private final String[] names;

    private Permission(String... names) {
        this.names = names;
    }

    public static Permission of(int group) {
        if (group == STORAGE) {
            // From API 33 on, storage reads are split into per-media permissions, here images and
            // video.
            if (Build.VERSION.SDK_INT >= 33) {
                return new Permission("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
            }
            return new Permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        }
        throw new IllegalArgumentException("unknown permission group " + group);
    }

    public String[] getNames() {
        return names;
    }
}
