/*
 * Per-item callback for the move-out task in GalleryActions.moveToTrashOrDelete: it sets each
 * destination before the item runs, then moves the finished entity from AlbumCache into the media
 * database and MediaCache.
 */
package app.gallery;

import android.content.Context;

import app.device.DeviceFileHelper;

import com.prisario.gallery.entity.ImageEntity;

import gallery.db.EntityDao;
import gallery.db.MediaDatabase;

import manager.MediaCache;

import operation.OperationItem;

import cache.AlbumCache;

import app.task.TaskCallback;

class RenameCallback implements TaskCallback<OperationItem> {
    RenameCallback() {
    }

    @Override
    public void onStart(Context context, OperationItem operationItem) {
       ImageEntity imageEntity = (ImageEntity)operationItem.getData();
       // The destination comes from getRestorePath with the current and recorded original path.
       String destPath = DeviceFileHelper.getRestorePath(imageEntity.getFilePath(), imageEntity.getOriginalPath());
       imageEntity.setDestPath(destPath);
    }

    @Override
    public void onFinish(Context context, OperationItem operationItem, boolean success) {
       if (success) {
          ImageEntity image = (ImageEntity)operationItem.getData();
          // Read before the path switch, so the AlbumCache entry is removed under its old key.
          String originalPath = image.getFilePath();
          String name = image.getDestPath();
          image.setFilePath(name);
          MediaDatabase.getInstance().insert(image);
          AlbumCache.getInstance().removePath(originalPath);
          MediaCache.getInstance().put(name, EntityDao.createEntry(image));
       }

    }
 }
