package app.gallery.feature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.entity.GroupEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Puts an album on the launcher as a pinned shortcut. The shortcut opens AlbumImageActivity with
 * the album written into the "extra_data" extra; the activity reads it back with
 * getGroupFromExtra. An album that no longer exists comes back without a name.
 */
public final class CoverEditor {
    static final String ACTION_OPEN_ALBUM = "com.prisario.gallery.action.OPEN_ALBUM_SHORTCUT";
    static final String EXTRA_DATA = "extra_data";
    static final String ID_PREFIX = "album_";
    private static final int ICON_SIZE = 192;

    private CoverEditor() {
    }

    /**
     * Asks the launcher to pin a shortcut to the album.
     */
    public static void open(Activity activity, GroupEntity group) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            return;
        }
        ShortcutManagerCompat.requestPinShortcut(activity, buildShortcut(activity, group), null);
    }

    static String getShortcutId(GroupEntity group) {
        return ID_PREFIX + group.getAlbumId() + "_" + group.getBucketId();
    }

    static ShortcutInfoCompat buildShortcut(Context context, GroupEntity group) {
        Intent intent = new Intent(context, AlbumImageActivity.class);
        intent.setAction(ACTION_OPEN_ALBUM);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_DATA, toExtra(group));
        String label = TextUtils.isEmpty(group.getBucketName()) ? " " : group.getBucketName();
        return new ShortcutInfoCompat.Builder(context, getShortcutId(group))
                .setShortLabel(label)
                .setIcon(createIcon(context, group))
                .setIntent(intent)
                .build();
    }

    /**
     * The album cover scaled down to launcher size, or the app icon when there is none.
     */
    private static IconCompat createIcon(Context context, GroupEntity group) {
        String cover = group.getCoverPath();
        if (!TextUtils.isEmpty(cover) && new File(cover).isFile()) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(cover, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = Math.max(1, Math.min(bounds.outWidth, bounds.outHeight) / ICON_SIZE);
            Bitmap bitmap = BitmapFactory.decodeFile(cover, options);
            if (bitmap != null) {
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
                return IconCompat.createWithBitmap(square);
            }
        }
        return IconCompat.createWithResource(context, context.getApplicationInfo().icon);
    }

    static String toExtra(GroupEntity group) {
        JSONObject json = new JSONObject();
        try {
            json.put("albumId", group.getAlbumId());
            json.put("bucketId", group.getBucketId());
            json.put("bucketName", group.getBucketName());
            json.put("path", group.getPath());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static boolean isCoverIntent(Intent intent) {
        return intent != null && ACTION_OPEN_ALBUM.equals(intent.getAction()) && intent.hasExtra(EXTRA_DATA);
    }

    /**
     * The album a shortcut points to. When its folder is gone the name is left empty, which the
     * caller reports as a missing album. Albums without a folder (videos, places) are kept.
     */
    public static GroupEntity getGroupFromExtra(String extra) {
        GroupEntity group = new GroupEntity();
        if (TextUtils.isEmpty(extra)) {
            group.setBucketName("");
            return group;
        }
        try {
            JSONObject json = new JSONObject(extra);
            group.setAlbumId(json.optInt("albumId"));
            group.setBucketId(json.optInt("bucketId"));
            String path = json.optString("path", "");
            group.setPath(path);
            boolean exists = TextUtils.isEmpty(path) || new File(path).exists();
            group.setBucketName(exists ? json.optString("bucketName", "") : "");
        } catch (JSONException e) {
            group.setBucketName("");
        }
        return group;
    }
}
