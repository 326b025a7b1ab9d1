package helper;

import android.text.TextUtils;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gallery.GalleryActions;
import cache.AlbumCache;
import executor.ThreadPool;

/**
 * Keeps the recycle bin within its retention period: every update looks for trashed items older
 * than the kept days and deletes them for good (GalleryActions.removeExpiredTrash).
 */
public class SelectionHelper {
    private final BaseActivity activity;

    public SelectionHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void update() {
        ThreadPool.getExecutor().execute(() -> {
            List<ImageEntity> trashed = new ArrayList<>();
            for (ImageEntity entity : (List<ImageEntity>) AlbumCache.getInstance().getImages()) {
                if (!TextUtils.isEmpty(entity.getTrashPath()) && new File(entity.getTrashPath()).exists()) {
                    trashed.add(entity);
                }
            }
            if (!trashed.isEmpty()) {
                activity.runOnUiThread(() -> {
                    if (!activity.isFinishing()) {
                        GalleryActions.removeExpiredTrash(activity, trashed, null);
                    }
                });
            }
        });
    }
}
