/*
 * Singleton that caches whether pinned shortcuts are supported and refreshes album shortcuts the
 * user already pinned. update compares each pinned shortcut made by CoverEditor with the album
 * whose shortcut id matches. It rebuilds a shortcut only when its label differs from the album's
 * name.
 */
package app.gallery.feature;

import android.content.Context;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.lb.library.AppHelper;
import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The album shortcut feature: available when the launcher accepts pinned shortcuts. update keeps
 * the shortcuts already pinned in step with the albums (a renamed album renames its shortcut).
 */
public final class FeatureManager {
    private static final FeatureManager INSTANCE = new FeatureManager();

    /**
     * Null until the first isEnabled call; after that the answer stays cached for the life of the
     * singleton.
     */
    private Boolean enabled;

    private FeatureManager() {
    }

    public static FeatureManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        if (enabled == null) {
            enabled = ShortcutManagerCompat.isRequestPinShortcutSupported(AppHelper.getInstance().getContext());
        }
        return enabled;
    }

    /**
     * Raw list: each item is cast to GroupEntity, so any other type throws ClassCastException.
     */
    public void update(Context context, List groups) {
        if (groups == null) {
            return;
        }
        List<ShortcutInfoCompat> pinned = ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED);
        List<ShortcutInfoCompat> changed = new ArrayList<>();
        for (ShortcutInfoCompat shortcut : pinned) {
            // Skips pinned shortcuts that do not carry CoverEditor's prefix.
            if (!shortcut.getId().startsWith(CoverEditor.ID_PREFIX)) {
                continue;
            }
            for (Object item : groups) {
                GroupEntity group = (GroupEntity) item;
                // Ids join album and bucket ids: album 3, bucket 42 gives "album_3_42".
                if (CoverEditor.getShortcutId(group).equals(shortcut.getId())) {
                    // A label mismatch rebuilds the whole shortcut, including its icon and intent
                    // extra.
                    if (!group.getBucketName().contentEquals(shortcut.getShortLabel())) {
                        changed.add(CoverEditor.buildShortcut(context, group));
                    }
                    // Stops at the first album with this id.
                    break;
                }
            }
        }
        // Skips the system call when no label changed.
        if (!changed.isEmpty()) {
            ShortcutManagerCompat.updateShortcuts(context, changed);
        }
    }
}
