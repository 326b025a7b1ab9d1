/*
 * Static entry points that the gallery screens call for media actions: favourites, copying and
 * moving into albums, deletion either outright or into the recycle bin, moving into and out of the
 * private space, renaming, rotation, and launching the collage, editor, share, wallpaper and pick
 * flows. Most file actions follow one path: each ImageEntity is wrapped in an OperationItem and an
 * OperationTask is built over them. A TaskCallback sets the entity's destination in onStart where
 * needed and updates MediaDatabase, AlbumCache and MediaCache in onFinish. A FinishListener then
 * calls the ResultCallback, shows a toast and posts an IndexedImage event on MainThreadBus, and
 * TaskRunner runs the task. Entities are changed in place, so a path rewritten in onFinish is the
 * one every later step sees. Several actions branch on the API level and all-files access to
 * choose between direct deletion, the recycle bin and asking for access first.
 */
package app.gallery;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import util.FileUtils;
import util.PackageUtils;
import util.RomUtils;
import util.ToastUtils;

import dialog.DialogUtils;
import dialog.MediaAlbumMoveDialog;
import dialog.OptionDialog;

import com.prisario.appwall.GiftEntity;
import com.prisario.file.entity.OperationParam;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.ExcludeAlbumActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.activity.SetWallpaperActivity;
import com.prisario.gallery.activity.VideoCutActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.edit.PhotoEditSaveDelegate;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.lb.library.AndroidUtil;
import com.lb.library.CollectionUtils;

import app.device.DeviceCheck;
import app.device.DeviceFileHelper;
import app.device.PathUtils;
import app.events.FavoriteChangeEvent;
import app.events.ImageSelection;
import app.events.IndexedImage;
import app.events.MainThreadBus;
import app.events.RefreshEvent;
import app.gallery.album.AdController;
import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.GalleryApi;
import app.resource2.StringRes;
import app.security.SecurityPrefs;

import gallery.db.EntityDao;
import gallery.db.MediaDatabase;

import config.ChoiceCallback;
import config.DialogConfig;
import config.WallpaperCallback;

import executor.ThreadPool;

import operation.EntityItem;
import operation.MediaItem;
import operation.OperationItem;
import operation.OperationTask;
import operation.RenameItem;

import app.task.TaskCallback;
import source.FileSource;
import source.ProgressListener;

import manager.MediaCache;
import manager.TaskRunner;

import cache.AlbumCache;

import res.ResourceIds;

import vip.VipManager;

import player.PlayerManager;

import analytics.AnalyticsHelper;

import storage.StorageSpace;

import permission.PermissionUtils;

import ads.AdManager;

import gift.GiftHelper;

import image.ImageLoader;

import shortcut.Builder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Has only static members, and the abstract modifier keeps it from being instantiated directly.
 */
public abstract class GalleryActions {
   /**
    * Called with the outcome of an action, and each method sets its own bar for success:
    * deleteImagesWithTask needs every item to succeed, while moveToPrivacyBox needs only one.
    */
   public interface ResultCallback {
      void onResult(boolean success);
   }

   /**
    * Returns true at once without waiting; the database write and the FavoriteChangeEvent run
    * later on a pool thread, so a reader right after the call can still see the old state.
    */
   public static boolean setFavorites(List items, boolean fav) {
      ThreadPool.getExecutor().execute(() -> {
         MediaDatabase.getInstance().setFavorite(items, fav);
         // The event is posted only after the write, so listeners that reload see the new
         // favourite state.
         MainThreadBus.getInstance().post(FavoriteChangeEvent.of());
      });

      return true;
   }

   /**
    * If StorageUtils reports too little space at the album path, the method returns without
    * starting a task and without calling the callback.
    */
   public static void copyImagesToAlbum(BaseActivity activity, List items, GroupEntity dest, ResultCallback callback) {
      if (!StorageUtils.checkSpaceEnough(activity, items, dest.getAlbumPath())) return;

      String target;
      // An existing directory path is passed unchanged; otherwise a separator is appended, so
      // "/x/Album" becomes "/x/Album/" and ImageCopyTask gets a folder-style target even when the
      // folder is not there yet.
      if (new File(dest.getAlbumPath()).isDirectory()) target = dest.getAlbumPath();
      else target = dest.getAlbumPath() + File.separator;

      // false selects copying; moveImagesToAlbum builds the same task with true.
      new ImageCopyTask(activity, items, dest, target, false, callback).start();
   }

   public static void deleteImagesWithCallback(BaseActivity activity, List items, ResultCallback callback) {
      deleteImagesWithPermissionCheck(activity, items, callback, null);
   }

   public static void deleteImagesWithPermissionCheck(BaseActivity activity, List items, ResultCallback callback, DialogConfig config) {
      // Below API 30, or with all-files access, the user confirms first, and shouldUseDialog then
      // picks direct deletion or the recycle bin.
      if (Build.VERSION.SDK_INT < 30 || DeviceCheck.hasAllFilesAccess()) {
         DialogUtils.showDeleteDialog(activity, items, callback, config, v -> {
            if (shouldUseDialog()) {
               deleteImagesWithTask(activity, items, callback, config);
            } else {
               deleteImagesWithOperation(activity, items, callback, config);
            }
         });
         return;
      }

      // On API 30+ without all-files access, more than 1000 items are stored on the activity with
      // the callback and config, and all-files access is requested with code 2005; 1000 or fewer
      // go straight to direct deletion with no confirm dialog here.
      if (items.size() > 1000) {
         activity.storePendingPermissionRequest(items, callback, config);
         // The secure flag is only true when a config is given and reports secure.
         DeviceCheck.requestAllFilesAccess(activity, 2005, config != null && config.isSecure());
         return;
      }

      deleteImagesWithTask(activity, items, callback, config);
   }

   public static void deleteImagesPermanently(BaseActivity activity, List items, ResultCallback callback) {
      deleteImagesPermanentlyWithConfig(activity, items, callback, null);
   }

   public static void deleteImagesPermanentlyWithConfig(BaseActivity activity, List items, ResultCallback callback, DialogConfig config) {
      DialogUtils.showDeletePermanentlyDialog(activity, items, callback, config, v -> deleteImagesWithTask(activity, items, callback, null));
   }

   public static boolean setItemsFlag(Context context, List items, boolean flag) {
      ThreadPool.getExecutor().execute(() -> {
         int changedCount = MediaDatabase.getInstance().updateFlag(items, flag);
         ToastUtils.showShort(context, flag ? ResourceIds.flagOnMessage : ResourceIds.flagOffMessage);
         if (changedCount > 0) {
            MainThreadBus.getInstance().post(IndexedImage.of(1));
         }
      });

      return true;
   }

   /**
    * Deletes the entities outright through EntityItem operations; for each success the entity is
    * removed from the player and GalleryApi, then from either the media database and MediaCache or
    * from AlbumCache.
    */
   public static void deleteImagesWithTask(Context context, List items, ResultCallback callback, DialogConfig config) {
      // A one-element array, so the failure-listener lambda can set a flag that the finish
      // listener reads; it records that at least one unreadable item was dropped.
      final boolean[] deletedUnreadable = new boolean[] {false};
      List list = new ArrayList();
      OperationTask deleteTask = new OperationTask(context, list);
      // Without a config the task keeps its default secure setting.
      if (config != null) deleteTask.setSecure(config.isSecure());

      for (ImageEntity item : (List<ImageEntity>) items) {
         list.add(new EntityItem(item));
      }

      deleteTask.setTaskCallback(new TaskCallback<OperationItem>() {
         @Override
         public void onStart(Context context, OperationItem operationItem) {
         }

         @Override
         public void onFinish(Context context, OperationItem operationItem, boolean success) {
            if (!success) return;

            ImageEntity imageEntity = (ImageEntity) operationItem.getData();
            PlayerManager.getInstance().onMediaRemoved(imageEntity.getId(), imageEntity);
            GalleryApi.removeEntity(imageEntity);
            // Private and recycled entities are kept in AlbumCache rather than the media database,
            // so for them only the cache entry is removed.
            if (!imageEntity.isPrivate() && !imageEntity.isRecycled()) {
               MediaDatabase.getInstance().delete(imageEntity);
               MediaCache.getInstance().removePath(imageEntity.getFilePath());
            } else {
               AlbumCache.getInstance().removePath(imageEntity.getFilePath());
            }
         }
      });

      // With only partial media access, items the app can no longer read are dropped from the database
      deleteTask.setFailureListener(operationItem -> {
         // The drop only happens on API 34+ when the app holds the selected-visual permission but
         // not the full media permissions and is not storage manager; in every other case a failed
         // item is left alone.
         if (Build.VERSION.SDK_INT < 34 || !PermissionUtils.hasPermissions(context, BaseActivity.VISUAL_SELECTED_PERMISSION) || PermissionUtils.hasPermissions(context, BaseActivity.MEDIA_PERMISSIONS) || Environment.isExternalStorageManager()) {
            return;
         } else {
            ImageEntity entity = (ImageEntity) operationItem.getData();

            try {
               File file = new File(entity.getFilePath());
               // A file that is still readable failed for some other reason and is kept; if the
               // read check itself throws, the code falls through and drops the entry.
               if (file.canRead()) {
                  return;
               }
            } catch (Exception ignored) {
            }

            GalleryApi.removeEntity(entity);
            MediaDatabase.getInstance().delete(entity);
            deletedUnreadable[0] = true;
         }
      });

      deleteTask.setFinishListener(new OperationTask.FinishListener() {
         @Override
         public void onComplete(List successItems, int successCount) {
            if (callback != null) {
               // Success means every item was deleted or at least one unreadable item was dropped:
               // with 3 items, 2 deleted and none dropped the callback gets false, while 0 deleted
               // and 1 dropped gives true.
               callback.onResult(successCount == items.size() || deletedUnreadable[0]);
            }

            // The failure toast needs both no deletions and no drops; anything else counts as
            // success and triggers the refresh event.
            if (successCount <= 0 && !deletedUnreadable[0]) {
               ToastUtils.showShort(context, ResourceIds.deleteFailed);
            } else {
               ToastUtils.showShort(context, ResourceIds.deleteSuccess);
               MainThreadBus.getInstance().post(IndexedImage.of(8));
            }
         }
      });
      TaskRunner.getInstance().submit(deleteTask);
   }

   public static boolean moveToPrivacyBox(BaseActivity activity, List items, String privacyKey, ResultCallback callback, DialogConfig... config) {
      // Without a password or pattern, the items, key, callback and config are stored on the
      // activity and the set-password screen opens; false tells the caller that no task was
      // started.
      if (!hasPrivacyPassword()) {
         activity.storePendingRequestWithTag(items, privacyKey, callback, config);
         SetPasswordActivity.startSetPassword(activity);
         return false;
      } else {
         List list = new ArrayList();

         for (ImageEntity item : (List<ImageEntity>) items) {
            list.add(new MediaItem(item));
         }

         OperationTask moveToPrivacyTask = new OperationTask(activity, list);
         // Only the first vararg config sets the secure flag; a null or empty varargs array leaves
         // it unset.
         if (config != null && config.length >= 1) moveToPrivacyTask.setSecure(config[0].isSecure());
         // The task may request storage access while it runs, because the files are moved out of
         // their public folders.
         moveToPrivacyTask.setRequestAccess(true);
         moveToPrivacyTask.setTaskCallback(new TaskCallback<OperationItem>() {
            @Override
            public void onStart(Context context, OperationItem operationItem) {
               // The destination is fixed before the item runs. The second argument is 1 for
               // images and 3 for anything else. An item already private keeps its file.
               ImageEntity imageEntity = (ImageEntity) operationItem.getData();
               String destPath = imageEntity.isPrivate() ? imageEntity.getFilePath() : DeviceFileHelper.getPrivacyPath(context, imageEntity.getFilePath(), imageEntity.isImage() ? 1 : 3);
               imageEntity.setDestPath(destPath);
            }

            @Override
            public void onFinish(Context context, OperationItem operationItem, boolean success) {
               if (success) {
                  ImageEntity image = (ImageEntity) operationItem.getData();
                  // Already private: only its album changes, its file and original path stay.
                  if (image.isPrivate()) {
                     // An empty key leaves the entity's existing privacy key as it is.
                     if (!TextUtils.isEmpty(privacyKey)) image.setPrivacyKey(privacyKey);
                     AlbumCache.getInstance().add(image);
                     return;
                  }
                  // Read before the path is replaced, so it can be stored as the original path and
                  // its MediaCache entry can be removed.
                  String originalPath = image.getFilePath();
                  PlayerManager.getInstance().onMediaRemoved(image.getId(), image);
                  // The entity leaves the public media database here and is added back to
                  // AlbumCache under its private path.
                  MediaDatabase.getInstance().delete(image);

                  image.setOriginalPath(originalPath);
                  image.setPrivacyTime(System.currentTimeMillis());

                  // destPath was set for this same entity in onStart before the item ran.
                  image.setFilePath(image.getDestPath());
                  if (!TextUtils.isEmpty(privacyKey)) {
                     image.setPrivacyKey(privacyKey);
                  }

                  AlbumCache.getInstance().add(image);
                  MediaCache.getInstance().addPath(image.getDestPath());
                  MediaCache.getInstance().removePath(originalPath);
               }
            }
         });
         moveToPrivacyTask.setFinishListener(new OperationTask.FinishListener() {
            @Override
            public void onComplete(List successItems, int successCount) {
               if (callback != null) {
                  // True once at least one item has moved, even if others failed.
                  callback.onResult(successCount > 0);
               }

               if (successCount <= 0) {
                  ToastUtils.showShort(activity, ResourceIds.operationFailed);
               } else {
                  // In full-screen mode, outside the private-space screens, an OptionDialog with
                  // the same configs replaces the plain success toast.
                  if (activity.isFullscreenEnabled() && !(activity instanceof BasePrivacyActivity)) {
                     OptionDialog optionDialog = new OptionDialog(activity);
                     optionDialog.setConfigs(config);
                     optionDialog.show();
                  } else {
                     ToastUtils.showShort(activity, ResourceIds.privacySuccess);
                  }

                  MainThreadBus.getInstance().post(IndexedImage.of(6));
               }
            }
         });
         TaskRunner.getInstance().submit(moveToPrivacyTask);
         return true;
      }
   }

   /**
    * Whether files are moved or copied is decided by the dialog; moveMode true only makes the
    * activity set result -1 and finish after a success.
    */
   public static void moveToAlbum(BaseActivity activity, List items, GroupEntity dest) {
      copyOrMoveToAlbum(activity, items, dest, true);
   }

   public static void copyOrMoveToAlbum(BaseActivity activity, List items, GroupEntity dest, boolean moveMode) {
      // Space is checked before the dialog opens, and the chosen copy or move method checks it
      // again.
      if (!StorageUtils.checkSpaceEnough(activity, items, dest.getAlbumPath())) return;
      // The dialog's answer picks moveImagesToAlbum when true and copyImagesToAlbum when false,
      // and both share the same finish-on-success handling.
      MediaAlbumMoveDialog dialog = new MediaAlbumMoveDialog(activity, items.size(), dest.getBucketName(), isMove -> {
         if (isMove) {
            moveImagesToAlbum(activity, items, dest, success -> {
               if (success && moveMode) {
                  activity.setResult(-1);
                  AndroidUtil.end(activity);
               }
            });
         } else {
            copyImagesToAlbum(activity, items, dest, success -> {
               if (success && moveMode) {
                  activity.setResult(-1);
                  AndroidUtil.end(activity);
               }
            });
         }

      });
      dialog.show();
   }

   public static void moveImagesToAlbum(BaseActivity activity, List items, GroupEntity dest, ResultCallback callback) {
      // The space check here also covers callers that don't go through copyOrMoveToAlbum.
      if (!StorageUtils.checkSpaceEnough(activity, items, dest.getAlbumPath())) return;
      String target;
      if (new File(dest.getAlbumPath()).isDirectory()) target = dest.getAlbumPath();
      else target = dest.getAlbumPath() + File.separator;

      // true selects moving, with the same target-path rule as copyImagesToAlbum.
      new ImageCopyTask(activity, items, dest, target, true, callback).start();
   }

   public static boolean renameImage(Context context, ImageEntity imageEntity, String newName, DialogConfig config, ResultCallback callback) {
      // The first attempt does not request access; on API 30+ a failure leads to one retry that
      // does.
      return renameImageWithOverwrite(context, imageEntity, newName, false, config, callback);
   }

   public static boolean renameImageWithOverwrite(Context context, ImageEntity imageEntity, String newName, boolean copyToDocument, DialogConfig config, ResultCallback callback) {
      // A one-element array so the cancel lambda can set a flag that the finish listener reads.
      final boolean[] isCanceled = new boolean[] {false};
      // The extension returned with true is appended straight after newName: if it is ".jpg",
      // renaming "/p/a.jpg" to "b" checks "/p/b.jpg".
      String format = FileUtils.getExtension(imageEntity.getFilePath(), true);
      String newPath = new File(imageEntity.getFilePath()).getParent() + File.separator + newName + format;
      // A clash stops the rename with a toast and false, before any task exists, so the callback
      // is not called.
      if (new File(newPath).exists()) {
         ToastUtils.showShort(context, ResourceIds.fileExists);
         return false;
      } else {
         List list = new ArrayList();
         // The task's destination comes from PathUtils, separately from the path used for the
         // clash check.
         imageEntity.setDestPath(PathUtils.getRenamedFilePath(imageEntity.getFilePath(), newName));
         list.add(new RenameItem(imageEntity));
         OperationTask task = new OperationTask(context, list);
         if (config != null) task.setSecure(config.isSecure());
         task.setTaskCallback(new TaskCallback<OperationItem>() {
            @Override
            public void onStart(Context context, OperationItem operationItem) {
            }

            @Override
            public void onFinish(Context context, OperationItem operationItem, boolean success) {
               if (success) {
                  ImageEntity imageEntity = (ImageEntity) operationItem.getData();
                  String originalPath = imageEntity.getFilePath();
                  // The entity takes its new path first, and the database update is then given
                  // both the entity and the old path.
                  imageEntity.setFilePath(imageEntity.getDestPath());
                  MediaDatabase.getInstance().updatePath(imageEntity, originalPath);
                  GalleryApi.renamePath(originalPath, imageEntity.getFilePath());
                  // Gallery lookups and the media cache are moved from the old key to the new one,
                  // so both stay in step with the file.
                  MediaCache.getInstance().movePath(originalPath, imageEntity.getDestPath());

                  StorageUtils.refreshPath(imageEntity.getFilePath());
                  // The new path is handed to the media scanner so that the entity can pick up the
                  // media id the scan assigns.
                  MediaScannerConnection.scanFile(context, new String[] {imageEntity.getFilePath()}, (String[]) null, (path, uri) -> {
                     // Only the scan result for the current path updates the media id; a file the
                     // scanner could not index comes back with no Uri and keeps its id.
                     if (uri != null && path.equals(imageEntity.getFilePath())) {
                        imageEntity.setMediaId(ContentUris.parseId(uri));
                     }

                  });
               }
            }
         });
         // copyToDocument controls whether the task requests access; it is true only on the retry.
         task.setRequestAccess(copyToDocument);
         task.setCancelListener(() -> {
            isCanceled[0] = true;
         });
         task.setFinishListener(new OperationTask.FinishListener() {
            @Override
            public void onComplete(List successItems, int successCount) {
               if (callback != null) {
                  // The callback hears false from a failed first attempt, and if a retry follows
                  // it is called again with the retry's result.
                  callback.onResult(successCount > 0);
               }

               if (successCount > 0) {
                  ToastUtils.showText(context, context.getString(ResourceIds.renameSuccess));
                  MainThreadBus.getInstance().post(IndexedImage.of(2));
               } else {
                  // Below API 30, after the user cancels, or when the retry with access requested
                  // fails too, a failure ends with a toast. On API 30 and higher, a first failure
                  // submits the rename once more with access requested.
                  if (Build.VERSION.SDK_INT < 30 || isCanceled[0] || copyToDocument) {
                     ToastUtils.showText(context, context.getString(ResourceIds.renameFailed));
                     return;
                  }

                  // The retry reuses the same name, config and callback, and passes true, so it
                  // cannot retry again.
                  GalleryActions.renameImageWithOverwrite(context, imageEntity, newName, true, config, callback);
               }
            }
         });
         TaskRunner.getInstance().submit(task);
         return true;
      }
   }

   /**
    * Renames the album's folder to name, using one RenameItem from the album path to the path that
    * PathUtils derives from it.
    */
   public static void createAlbumFolder(Context context, GroupEntity data, String name, DialogConfig config, ResultCallback callback) {
      List list = new ArrayList();
      String path = data.getAlbumPath();
      String newPath = PathUtils.getRenamedFolderPath(path, name);
      // An anonymous FileSource that supplies only the old and new folder paths; getUri returns
      // null for every subscript.
      list.add(new RenameItem(new FileSource() {
         @Override
         public String getPath() {
            return path;
         }

         @Override
         public String getExtra() {
            return "";
         }

         @Override
         public String getDestPath() {
            return newPath;
         }

         @Override
         public Uri getUri(int subscript) {
            return null;
         }
      }));
      OperationTask operationTask = new OperationTask(context, list);
      if (config != null) operationTask.setSecure(config.isSecure());
      operationTask.setTaskCallback(new TaskCallback<OperationItem>() {
         @Override
         public void onStart(Context context, OperationItem operationItem) {
         }

         @Override
         public void onFinish(Context context, OperationItem operationItem, boolean success) {
            if (success) {
               // After a successful rename, the paths that AlbumStoryHelper derives from the
               // album, new path and name are handed to the media scanner with no completion
               // listener.
               String[] paths = (String[]) AlbumStoryHelper.collectRenamedPaths(data, newPath, name).toArray(new String[0]);

               MediaScannerConnection.scanFile(context, paths, (String[]) null, (MediaScannerConnection.OnScanCompletedListener) null);
            }

         }
      });
      // Access is always requested for the folder rename.
      operationTask.setRequestAccess(true);
      operationTask.setFinishListener(new OperationTask.FinishListener() {
         @Override
         public void onComplete(List successItems, int successCount) {
            if (callback != null) {
               callback.onResult(successCount > 0);
            }

            if (successCount > 0) {
               ToastUtils.showText(context, context.getString(ResourceIds.renameSuccess));
               MainThreadBus.getInstance().post(IndexedImage.of(2));
            } else {
               ToastUtils.showText(context, context.getString(ResourceIds.renameFailed));
            }
         }
      });
      // This progress listener has an empty body, so progress updates do nothing.
      operationTask.setProgressListener(new ProgressListener() {
         @Override
         public void onProgress(Context context, int totalMediaCount, int totalSuccessCount, int totalFailCount, OperationParam param) {
         }
      });
      TaskRunner.getInstance().submit(operationTask);
   }

   public static void moveToTrash(BaseActivity activity, List items, ResultCallback callback) {
      // Passes a null config to the confirm dialog.
      moveToTrashOrDelete(activity, items, callback, null);
   }

   public static void moveToTrashOrDelete(BaseActivity activity, List items, ResultCallback callback, DialogConfig config) {
      // Stops with a long toast when free space is 50,000,000 bytes (about 50 MB) or less;
      // shouldUseDialog uses the same threshold.
      if (StorageSpace.getAvailableBytes() <= 50000000L) {
         ToastUtils.showLong(activity, ResourceIds.storageFull);
         return;
      }

      DialogUtils.showConfirmDialog(activity, config, v -> {
         List moveItems = new ArrayList();
         List cacheItems = new ArrayList();

         for (ImageEntity item : (List<ImageEntity>) items) {
            // Private entities skip the file operation and are handed to AlbumCache.moveEntries
            // with false; all other entities become MediaItem operations.
            if (item.isPrivate()) {
               cacheItems.add(item);
            } else {
               moveItems.add(new MediaItem(item));
            }
         }

         if (!cacheItems.isEmpty()) {
            AlbumCache.getInstance().moveEntries(cacheItems, false);
            // If every item was private, success is reported on the UI thread and the method ends.
            // In a mixed list the private ones are already moved, and only the task's listener
            // reports for the rest.
            if (cacheItems.size() == items.size()) {
               if (callback != null) {
                  activity.runOnUiThread(() -> callback.onResult(true));
               }

               ToastUtils.showShort(activity, ResourceIds.transferSuccess);
               MainThreadBus.getInstance().post(IndexedImage.of(10));
               return;
            }
         }

         // A TYPE_MOVE_OUT task. RenameCallback sets each destination from getRestorePath with the
         // current and original path, and OperationResultListener reports success when at least
         // one item finished. An empty input list reaches this task with no items.
         OperationTask recycleTask = (new OperationTask(activity, moveItems)).setProgressListener(new ProgressListener());
         recycleTask.setOperationType(OperationParam.TYPE_MOVE_OUT);
         recycleTask.setTaskCallback(new RenameCallback());
         recycleTask.setFinishListener(new OperationResultListener(callback, activity));
         TaskRunner.getInstance().submit(recycleTask);
      });
   }

   public static void rotateImage(BaseActivity activity, ImageEntity entity, int targetOrientation) {
      // The work runs on ThreadPool's single executor, not on the caller's thread.
      ThreadPool.getSingleExecutor().execute(() -> {
         // The new orientation is the stored one plus the requested turn, wrapped at 360: stored
         // 270 plus 180 gives 90.
         final int finalOrientation = (entity.getOrientation() + targetOrientation) % 360;
         int width = entity.getWidth();
         int height = entity.getHeight();
         // Any turn other than 180 swaps width and height, so a 4000x3000 entry becomes 3000x4000
         // after a 90 turn. This happens before the outcome is known and is not undone on failure.
         if (targetOrientation != 180) {
            entity.setWidth(height);
            entity.setHeight(width);
         }

         // Taken before any change and posted with the entity in ImageSelection once the rotation
         // is handled.
         long startTime = entity.getLastModified();
         if (entity.isVideo()) {
            // With AnalyticsHelper unavailable, access is requested and cached data for the path
            // is cleared, but the video's orientation is not changed on this branch.
            if (!AnalyticsHelper.isAvailable()) {
               DeviceCheck.requestAccess(activity, GalleryApi.getPermissionTarget());
               AnalyticsHelper.invalidatePath(entity.getFilePath());
               GalleryApi.clearPath(entity.getFilePath());
            } else {
               String originalPath = entity.getFilePath();
               // GalleryApi.rotate tries to write the new orientation into the video file itself.
               boolean success = GalleryApi.rotate(entity, finalOrientation);
               AnalyticsHelper.invalidatePath(originalPath);
               if (success) {
                  // The rotation was written into the file, so the stored orientation is reset
                  entity.setOrientation(0);
                  AnalyticsHelper.invalidateId(entity.getId());

                  File imageFile = new File(originalPath);
                  // Size is refreshed only when the file exists and is non-empty, so a failed read
                  // keeps the old size.
                  if (imageFile.exists() && imageFile.length() != 0L) {
                     entity.setSize(imageFile.length());
                  }

                  // Entities held by AlbumCache are updated there and all others in the media
                  // database, both with orientation 0.
                  if (entity.isInAlbumCache()) {
                     AlbumCache.getInstance().updateOrientation(entity, 0);
                  } else {
                     MediaDatabase.getInstance().updateOrientation(entity, 0);
                  }

                  // The scanner reindexes the rewritten file at its path.
                  MediaScannerConnection.scanFile(activity, new String[] {originalPath}, (String[]) null, (MediaScannerConnection.OnScanCompletedListener) null);
               } else {
                  // The rotation could not be written into the file, so the full orientation is
                  // only recorded on the entity and in its store.
                  applyRotationToEntity(entity, finalOrientation);
                  AnalyticsHelper.invalidatePath(entity.getFilePath());
               }
            }

            MainThreadBus.getInstance().post(ImageSelection.of(entity, startTime));
            MainThreadBus.getInstance().post(IndexedImage.of(3));
         } else {
            // An image file is rewritten only when AnalyticsHelper is available and StorageUtils
            // treats the entity as supported and its path as not protected; otherwise only the
            // stored orientation changes.
            if (AnalyticsHelper.isAvailable() && !StorageUtils.isUnsupported(entity) && !StorageUtils.isProtectedPath(entity.getFilePath())) {
               String originalPath = entity.getFilePath();
               boolean success = AnalyticsHelper.rotate(activity, entity, finalOrientation);
               if (success) {
                  // As with videos, the turn is now in the pixels, so the stored orientation goes
                  // back to 0.
                  entity.setOrientation(0);
                  AnalyticsHelper.invalidateId(entity.getId());

                  File imageFile = new File(originalPath);
                  if (imageFile.exists() && imageFile.length() != 0L) {
                     entity.setSize(imageFile.length());
                  }

                  if (entity.isInAlbumCache()) {
                     AlbumCache.getInstance().updateOrientation(entity, 0);
                  } else {
                     MediaDatabase.getInstance().updateOrientation(entity, 0);
                  }

                  MediaScannerConnection.scanFile(activity, new String[] {originalPath}, (String[]) null, (MediaScannerConnection.OnScanCompletedListener) null);
               } else {
                  applyRotationToEntity(entity, finalOrientation);
                  AnalyticsHelper.invalidatePath(entity.getFilePath());
               }
            } else {
               // The fallback records the orientation and then drops any cached data for the path.
               applyRotationToEntity(entity, finalOrientation);
               AnalyticsHelper.invalidatePath(entity.getFilePath());
            }

            // Both events are posted on every image branch, whether or not the file was rewritten.
            MainThreadBus.getInstance().post(ImageSelection.of(entity, startTime));
            MainThreadBus.getInstance().post(IndexedImage.of(3));
         }

      });
   }

   /**
    * Any failure, including a package with no launch intent, is caught and ignored, so nothing
    * tells the caller that launching failed.
    */
   private static void launchPackage(Context context, String packageName) {
      try {
         Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
         launchIntent.addCategory("android.intent.category.LAUNCHER");
         launchIntent.setFlags(270532608);
         context.startActivity(launchIntent);
      } catch (Exception e) {
      }

   }

   /**
    * Moves entities into the recycle bin with a TYPE_RECYCLE task, recording the original path and
    * delete time on each one.
    */
   public static void deleteImagesWithOperation(BaseActivity activity, List items, ResultCallback callback, DialogConfig config) {
      List operation = new ArrayList();
      Iterator item = items.iterator();

      while (item.hasNext()) {
         ImageEntity imageEntity = (ImageEntity) item.next();
         // The first private entity found changes the whole call: the full items list is handed to
         // AlbumCache.moveEntries with true on a pool thread, success is reported, and no recycle
         // task runs.
         if (imageEntity.isPrivate()) {
            ThreadPool.getExecutor().execute(() -> {
            AlbumCache.getInstance().moveEntries(items, true);
   
            if (callback != null) {
               activity.runOnUiThread(() -> {
                  callback.onResult(true);
               });
            }
   
            ToastUtils.showShort(activity, ResourceIds.deleteSuccess);
            MainThreadBus.getInstance().post(IndexedImage.of(6));
         });
            // Returning here drops any MediaItems already built for earlier entities.
            return;
         }

         operation.add(new MediaItem(imageEntity));
      }

      OperationTask recycleDeleteTask = new OperationTask(activity, operation);
      recycleDeleteTask.setOperationType(OperationParam.TYPE_RECYCLE);
      if (config != null) recycleDeleteTask.setSecure(config.isSecure());

      // Access is always requested, because the files leave their public folders.
      recycleDeleteTask.setRequestAccess(true);
      recycleDeleteTask.setTaskCallback(new TaskCallback<OperationItem>() {
         @Override
         public void onStart(Context context, OperationItem operationItem) {
            ImageEntity imageEntity = (ImageEntity) operationItem.getData();
            // The destination is in the recycle area, with the type argument 1 for images and 3
            // otherwise, as in moveToPrivacyBox.
            String destPath = DeviceFileHelper.getRecyclePath(context, imageEntity.getFilePath(), imageEntity.isImage() ? 1 : 3);
            imageEntity.setDestPath(destPath);
         }

         @Override
         public void onFinish(Context context, OperationItem operationItem, boolean success) {
            if (success) {
               ImageEntity image = (ImageEntity) operationItem.getData();
               String originalPath = image.getFilePath();
               PlayerManager.getInstance().onMediaRemoved(image.getId(), image);
               MediaDatabase.getInstance().delete(image);

               // The old path is kept as the original path so a later restore can find it, and the
               // delete time is what removeExpiredTrash compares with the keep period.
               image.setOriginalPath(originalPath);
               image.setDeleteTime(System.currentTimeMillis());
               image.setFilePath(image.getDestPath());

               AlbumCache.getInstance().add(image);
               MediaCache.getInstance().addPath(image.getDestPath());
               MediaCache.getInstance().removePath(originalPath);
            }
         }
      });
      recycleDeleteTask.setFinishListener(new OperationTask.FinishListener() {
         @Override
         public void onComplete(List successItems, int successCount) {
            if (callback != null) {
               // The callback needs every item to succeed but the success toast needs only one, so
               // with 2 of 3 recycled the callback gets false while the user sees a success toast.
               callback.onResult(successCount == items.size());
            }

            if (successCount > 0) {
               ToastUtils.showShort(activity, ResourceIds.deleteSuccess);
               MainThreadBus.getInstance().post(IndexedImage.of(6));
            } else {
               ToastUtils.showShort(activity, ResourceIds.deleteFailed);
            }

         }
      });
      TaskRunner.getInstance().submit(recycleDeleteTask);
   }

   /**
    * Restores recycled entities with a TYPE_RESTORE task: each destination comes from
    * getRestorePath, and on success the entity goes back into the media database and MediaCache
    * and leaves AlbumCache, the same steps as RenameCallback.
    */
   public static void renameImages(Context context, List items, ResultCallback callback) {
      List operation = new ArrayList();

      for (ImageEntity imageEntity : (List<ImageEntity>) items) {
         operation.add(new MediaItem(imageEntity));
      }

      OperationTask renameTask = (new OperationTask(context, operation)).setProgressListener(new ProgressListener());
      renameTask.setOperationType(OperationParam.TYPE_RESTORE);
      renameTask.setTaskCallback(new TaskCallback<OperationItem>() {
         @Override
         public void onStart(Context context, OperationItem operationItem) {
            ImageEntity imageEntity = (ImageEntity) operationItem.getData();
            String destPath = DeviceFileHelper.getRestorePath(imageEntity.getFilePath(), imageEntity.getOriginalPath());
            imageEntity.setDestPath(destPath);
         }

         @Override
         public void onFinish(Context context, OperationItem operationItem, boolean success) {
            if (success) {
               ImageEntity image = (ImageEntity) operationItem.getData();

               String originalPath = image.getFilePath();

               // The destination becomes the entity's path before the insert, so the database row
               // and the MediaCache key both use the restored location.
               String name = image.getDestPath();
               image.setFilePath(name);

               MediaDatabase.getInstance().insert(image);
               // The AlbumCache entry is removed by the recycle-area path read before the switch.
               AlbumCache.getInstance().removePath(originalPath);
               MediaCache.getInstance().put(name, EntityDao.createEntry(image));
            }
         }
      });
      renameTask.setFinishListener(new OperationTask.FinishListener() {
         @Override
         public void onComplete(List successItems, int successCount) {
            if (callback != null) {
               callback.onResult(successCount > 0);
            }

            if (successCount > 0) {
               ToastUtils.showShort(context, ResourceIds.restoreSuccess);
               MainThreadBus.getInstance().post(IndexedImage.of(7));
            } else {
               ToastUtils.showShort(context, ResourceIds.operationFailed);
            }

         }
      });
      TaskRunner.getInstance().submit(renameTask);
   }

   public static boolean hasAccountLogin() {
      // Any non-empty stored account counts as logged in.
      return !TextUtils.isEmpty(SecurityPrefs.getInstance().getAccount());
   }

   public static boolean hasPrivacyPassword() {
      // Either a password or a pattern is enough.
      return !TextUtils.isEmpty(AppPreferences.getInstance().getPassword()) || !TextUtils.isEmpty(AppPreferences.getInstance().getPattern());
   }

   public static boolean hasRecoveryQuestion() {
      // A question alone is not enough; both the question and its answer must be non-empty.
      return !TextUtils.isEmpty(AppPreferences.getInstance().getQuestion()) && !TextUtils.isEmpty(AppPreferences.getInstance().getAnswer());
   }

   // True when items are deleted directly instead of being moved to the recycle bin
   private static boolean shouldUseDialog() {
      // && binds before ||, so the result is true on API 30+ without all-files access, or when the
      // keep period is 0 days, or when free space is at most 50,000,000 bytes.
      return Build.VERSION.SDK_INT >= 30 && !DeviceCheck.hasAllFilesAccess() || Defaults.recycleKeepDays == 0 || StorageSpace.getAvailableBytes() <= 50000000L;
   }

   public static void openCamera(BaseActivity activity) {
      Intent intent = new Intent();
      intent.setAction("android.media.action.STILL_IMAGE_CAMERA");

      try {
         // Uses request code 1; if no camera app handles the action, the exception is printed and
         // nothing else happens.
         activity.startActivityForResult(intent, 1);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void editImage(BaseActivity activity, ImageEntity imageEntity) {
      // Entities that StorageUtils cannot edit only get a toast, and no ad or editor runs.
      if (!StorageUtils.canEdit(imageEntity)) {
         ToastUtils.showShort(activity, ResourceIds.editUnsupported);
      } else {
         AdController.runAfterAd(activity, () -> {
            final String path = imageEntity.getFilePath();
            String shareDir = null;

            // An output folder is set only when canSaveBeside allows the path: private items use
            // the folder of their original path and the rest their current folder; otherwise it
            // stays null.
            if (MediaUriUtils.canSaveBeside(path)) {
               if (imageEntity.isPrivate()) {
                  shareDir = new File(imageEntity.getOriginalPath()).getParent();

               } else {
                  shareDir = new File(imageEntity.getFilePath()).getParent();
               }
            }

            // One delegate built on the current path serves as both the share delegate and the
            // save listener.
            final PhotoEditSaveDelegate delegate = new PhotoEditSaveDelegate(path);
            VipManager.openEditor(activity, 3, new EditorParams().setOutputDir(shareDir).setGoShareDelegate(delegate).setPhotoSaveListener(delegate).setImageEntity(imageEntity));
         });
      }

   }

   public static boolean openCollageUpTo9(BaseActivity activity, List selectedList) {
      // More than 9 items gives a toast with the limit 9 and false, and nothing opens.
      if (selectedList.size() > 9) {
         ToastUtils.showText(activity, activity.getString(ResourceIds.selectLimit, new Object[] {9}));
         return false;
      } else {
         AdController.runAfterAd(activity, () -> {
            // The flag is set only when the call comes from MainActivity, before the freestyle
            // screen starts.
            if (activity instanceof MainActivity) {
               AdController.setFromMain(true);
            }

            CollageSelectActivity.startFreestyle(activity, selectedList);
         });
         return true;
      }
   }

   /**
    * Stitch (type 3) or multi-fit (type 4) of up to 9 photos.
    */
   public static boolean openCollageOfType(BaseActivity activity, List selectedList, int type) {
      // Same limit of 9 as openCollageUpTo9, checked before the ad and the collage screen of the
      // given type.
      if (selectedList.size() > 9) {
         ToastUtils.showText(activity, activity.getString(ResourceIds.selectLimit, new Object[] {9}));
         return false;
      }
      AdController.runAfterAd(activity, () -> CollageSelectActivity.start(activity, selectedList, type));
      return true;
   }

   public static boolean openCollageUpTo18(BaseActivity activity, List selectedList) {
      // The list first goes through CollectionUtils.filter with a predicate that matches non-image
      // entries, so the limit of 18 applies to the filtered list, which is the caller's own list
      // object.
      CollectionUtils.filter(selectedList, item -> !((ImageEntity) item).isImage());
      if (selectedList.size() > 18) {
         ToastUtils.showText(activity, activity.getString(ResourceIds.selectLimit, new Object[] {18}));
         return false;
      } else {
         AdController.runAfterAd(activity, () -> {
            if (activity instanceof MainActivity) {
               AdController.setFromMain(true);
            }

            CollageSelectActivity.startCollage(activity, selectedList);
         });
         return true;
      }
   }

   public static void createShortcut(BaseActivity activity, ImageEntity imageEntity) {
      ThreadPool.getExecutor().execute(() -> {
         try {
            // On a pool thread this builds a type-1 shortcut from the loaded bitmap; any exception
            // is printed and no shortcut is made.
            Builder builder = new Builder(activity.baseContext);
            builder.setType(1);
            Bitmap bitmap = ImageLoader.loadBitmap(activity, imageEntity);
            String name = PathUtils.getFileName(imageEntity.getFilePath());
            // When the file name cannot be derived, the package name labels the shortcut.
            String finalName = name == null ? activity.getPackageName() : name;
            builder.create(finalName, bitmap);
         } catch (Exception e) {
            e.printStackTrace();
         }

      });
   }

   public static void chooseCollageSimple(BaseActivity activity, List selectedList) {
      chooseCollage(activity, selectedList, null);
   }

   public static void chooseCollage(BaseActivity activity, List selectedList, DialogConfig config) {
      // Filtered once here before any option is chosen; the collage option filters again in
      // openCollageUpTo18.
      CollectionUtils.filter(selectedList, item -> !((ImageEntity) item).isImage());
      DialogUtils.showCollageDialog(activity, config, new ChoiceCallback() {
         @Override
         public boolean onFreestyle() {
            return openCollageUpTo9(activity, selectedList);
         }

         @Override
         public boolean onCollage() {
            return openCollageUpTo18(activity, selectedList);
         }

         @Override
         public boolean onStitch() {
            return openCollageOfType(activity, selectedList, 3);
         }

         @Override
         public boolean onMultiFit() {
            return openCollageOfType(activity, selectedList, 4);
         }
      });
   }

   public static void openVideoCut(BaseActivity activity, ImageEntity imageEntity) {
      AdController.runAfterAd(activity, () -> {
         VideoCutActivity.launch(activity, imageEntity, 4);
      });
   }

   public static void viewImage(Context context, ImageEntity imageEntity) {
      Intent intent = new Intent("android.intent.action.VIEW");
      // The file is exposed through a FileProvider uri with an image or video type taken from the
      // entity.
      intent.setDataAndType(MediaUriUtils.getFileProviderUri(context, imageEntity.getFilePath()), imageEntity.isImage() ? "image/*" : "video/*");
      if (Build.VERSION.SDK_INT >= 24) {
         intent.addFlags(3);
      }

      try {
         // When the manufacturer string matches the one checked, the viewer starts directly;
         // otherwise it goes through a chooser titled by openWith.
         if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            context.startActivity(intent);
         } else {
            context.startActivity(Intent.createChooser(intent, context.getString(ResourceIds.openWith)));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void pickAudio(BaseActivity activity) {
      Intent intent = new Intent("android.intent.action.GET_CONTENT");
      intent.setType("audio/*");

      try {
         // Request code 2009, with an empty options bundle.
         activity.startActivityForResult(intent, 2009, new Bundle());
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Records an orientation without touching the file: on the entity, in AlbumCache or the media
    * database, and through a RefreshEvent.
    */
   private static void applyRotationToEntity(ImageEntity imageEntity, int newOrientation) {
      imageEntity.setOrientation(newOrientation);
      if (imageEntity.isInAlbumCache()) {
         AlbumCache.getInstance().updateOrientation(imageEntity, newOrientation);
      } else {
         MediaDatabase.getInstance().updateOrientation(imageEntity, newOrientation);
      }

      MainThreadBus.getInstance().post(new RefreshEvent());
   }

   public static void setAsWallpaper(BaseActivity activity, ImageEntity imageEntity) {
      setAsWallpaperWithOptions(activity, imageEntity, null);
   }

   public static void setAsWallpaperWithOptions(BaseActivity activity, ImageEntity imageEntity, DialogConfig config) {
      // When RomUtils.isMiui holds and the API level is 35 or lower, the theme manager's wallpaper
      // detail screen is opened; if that start throws, the wallpaper choice dialog is shown
      // instead.
      if (RomUtils.isMiui() && Build.VERSION.SDK_INT <= 35) {
         try {
            Uri uri = MediaUriUtils.getFileProviderUri(activity, imageEntity.getFilePath());
            ComponentName componentName = new ComponentName("com.android.thememanager", "com.android.thememanager.activity.WallpaperDetailActivity");
            Intent intent1 = new Intent("miui.intent.action.START_WALLPAPER_DETAIL");
            intent1.addFlags(1);
            intent1.setDataAndType(uri, "image/*");
            intent1.putExtra("mimeType", "image/*");
            intent1.setComponent(componentName);
            activity.startActivity(intent1);
         } catch (Exception e) {
            showWallpaperChooser(activity, imageEntity, config);
         }

      } else {
         showWallpaperChooser(activity, imageEntity, config);
      }
   }

   public static void attachImage(BaseActivity activity, ImageEntity imageEntity) {
      Intent intent = new Intent("android.intent.action.ATTACH_DATA");
      intent.putExtra("mimeType", "image/*");
      intent.putExtra("image_orientation", imageEntity.getOrientation());

      intent.addFlags(1);
      Uri uri;
      // Public entities below API 31, or with all-files access, get a MediaStore uri that is
      // looked up or inserted; private entities and all other cases get a FileProvider uri.
      if (!imageEntity.isPrivate() && (Build.VERSION.SDK_INT < 31 || DeviceCheck.hasAllFilesAccess())) {
         uri = MediaUriUtils.getOrInsertImageUri(activity, imageEntity.getFilePath());
      } else {
         uri = MediaUriUtils.getFileProviderUri(activity, imageEntity.getFilePath());
      }

      intent.setDataAndType(uri, "image/*");
      if (Build.VERSION.SDK_INT >= 24) {
         intent.addFlags(3);
      }

      try {
         // The chooser starts with request code 7, and a failure is only printed.
         activity.startActivityForResult(Intent.createChooser(intent, activity.getString(ResourceIds.setAs)), 7);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void shareImage(Context context, ImageEntity imageEntity) {
      // A null entity does nothing.
      if (imageEntity != null) {
         Intent shareIntent = new Intent("android.intent.action.SEND");
         if (imageEntity.isImage()) {
            shareIntent.setType("image/*");
         } else {
            shareIntent.setType("video/*");
         }

         // On API 30+ without all-files access a FileProvider uri is shared; otherwise the uri
         // that MediaUriUtils gives for the entity.
         if (Build.VERSION.SDK_INT >= 30 && !DeviceCheck.hasAllFilesAccess()) {
            shareIntent.putExtra("android.intent.extra.STREAM", MediaUriUtils.getFileProviderUri(context, imageEntity.getFilePath()));
         } else {
            shareIntent.putExtra("android.intent.extra.STREAM", MediaUriUtils.getEntityUri(context, imageEntity));
         }

         shareIntent.setFlags(268435456);
         if (Build.VERSION.SDK_INT >= 24) {
            shareIntent.addFlags(3);
         }

         try {
            context.startActivity(Intent.createChooser(shareIntent, context.getString(ResourceIds.share)));
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   private static void showWallpaperChooser(BaseActivity activity, ImageEntity imageEntity, DialogConfig config) {
      // The four dialog choices map to attachImage or to the SetWallpaperActivity start for both
      // screens, the lock screen or the home screen.
      DialogUtils.showWallpaperDialog(activity, config, new WallpaperCallback() {
         @Override
         public void onAttach() {
            attachImage(activity, imageEntity);
         }

         @Override
         public void onBoth() {
            SetWallpaperActivity.startBoth(activity, imageEntity);
         }

         @Override
         public void onLockScreen() {
            SetWallpaperActivity.startLockScreen(activity, imageEntity);
         }

         @Override
         public void onHomeScreen() {
            SetWallpaperActivity.startHomeScreen(activity, imageEntity);
         }
      });
   }

   public static void returnPickedImage(BaseActivity activity, ImageEntity imageEntity) {
      Intent data = new Intent();
      Uri uri = null;

      try {
         if (imageEntity.isImage()) {
            // Builds a MediaStore content uri from the media id, with the images table for images
            // and the video table otherwise.
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageEntity.getMediaId());
         } else {
            uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, imageEntity.getMediaId());
         }
      } catch (Exception e) {
      }

      // A media id of 0, or a failure while building the uri, falls back to a file uri for the
      // entity's path.
      if (imageEntity.getMediaId() != 0L && uri != null) {
         data.setData(uri);
      } else {
         data.setData(Uri.fromFile(new File(imageEntity.getFilePath())));
      }

      try {
         data.addFlags(1);
         activity.setResult(-1, data);
         AndroidUtil.end(activity);
      } catch (Exception e) {
         // If setting the result fails, a toast is shown and the activity still ends, with an
         // empty result intent.
         ToastUtils.showShort(activity, StringRes.stringPrimary);
         activity.setResult(-1, new Intent());
         AndroidUtil.end(activity);
      }

   }

   public static void removeExpiredTrash(Context context, List items, ResultCallback callback) {
      // A negative keep period turns cleanup off; 0 makes any item deleted before now expire.
      if (Defaults.recycleKeepDays >= 0) {
         List list = new ArrayList();
         OperationTask clearExpireCacheOperation = (new OperationTask(context, list)).setProgressListener(null);
         long currentDate = System.currentTimeMillis();

         for (ImageEntity item : (List<ImageEntity>) items) {
            // Keep days times 86,400,000 ms per day, computed as long: with 30 days, an item
            // deleted more than 2,592,000,000 ms ago is removed.
            if (currentDate - item.getDeleteTime() > Defaults.recycleKeepDays * 86400000L) {
               list.add(new EntityItem(item));
            }
         }

         // When nothing has expired no task is submitted and the callback is never called.
         if (!list.isEmpty()) {
            clearExpireCacheOperation.setTaskCallback(new TaskCallback<OperationItem>() {
               @Override
               public void onStart(Context context, OperationItem operationItem) {
               }

               @Override
               public void onFinish(Context context, OperationItem operationItem, boolean success) {
                  if (success) {
                     ImageEntity image = (ImageEntity) operationItem.getData();
                     // Expired entries are only kept in AlbumCache, so only that cache is updated.
                     AlbumCache.getInstance().removePath(image.getFilePath());
                  }
               }
            });
            clearExpireCacheOperation.setFinishListener(new OperationTask.FinishListener() {
               @Override
               public void onComplete(List successItems, int successCount) {
                  if (callback != null) {
                     callback.onResult(successCount > 0);
                  }

                  if (successCount > 0) {
                     MainThreadBus.getInstance().post(IndexedImage.of(0));
                  }

               }
            });
            TaskRunner.getInstance().submit(clearExpireCacheOperation);
         }
      }
   }

   public static void openVideoMaker(BaseActivity baseActivity) {
      // The gift list is searched in three passes, in order: URL containing "videomaker", then URL
      // containing "veditorMaker", then a package name containing the fixed package; a match in an
      // earlier pass wins.
      GiftEntity videoMakerEntity = (GiftEntity) AdManager.getInstance().getGiftList().find(giftList -> {
         for (GiftEntity gift : giftList) {
            String mainPackage = gift.getUrl();
            if (mainPackage != null && mainPackage.contains("videomaker")) {
               return gift;
            }
         }

         for (GiftEntity giftx : giftList) {
            String mainPackagex = giftx.getUrl();
            if (mainPackagex != null && mainPackagex.contains("veditorMaker")) {
               return giftx;
            }
         }

         for (GiftEntity giftxx : giftList) {
            String miniPackage = giftxx.getPackageName();
            if (miniPackage != null && miniPackage.contains("photo.video.maker.music.slideshow")) {
               return giftxx;
            }
         }

         return null;
      });
      // A found gift is launched when installed and otherwise shown through GiftHelper. With no
      // gift, the fixed package is launched if installed, or its store URL opened, and if that
      // fails AdManager's fallback is shown.
      if (videoMakerEntity != null) {
         if (!videoMakerEntity.isInstalled()) {
            GiftHelper.showGift(baseActivity, videoMakerEntity, null);
         } else {
            launchPackage(baseActivity, videoMakerEntity.getPackageName());
         }
      } else if (PackageUtils.isInstalled(baseActivity, "photo.video.maker.music.slideshow")) {
         launchPackage(baseActivity, "photo.video.maker.music.slideshow");
      } else if (!PackageUtils.openUrl(baseActivity, PackageUtils.getStoreUrl("photo.video.maker.music.slideshow"))) {
         AdManager.getInstance().showPrinoLia(baseActivity);
      }

   }

   /**
    * Favourite (or un-favourite) the items; the screens call it under this name too.
    */
   public static boolean restoreFromTrash(Context context, List items, boolean fav) {
      return setFavorites(items, fav);
   }

   /**
    * Pins (or unpins) albums at once, so a reload right after shows the change.
    */
   public static boolean setPinned(List groups, boolean pin) {
      // Null or empty input returns false without posting; unlike setFavorites, the write runs on
      // the caller's thread before the event.
      if (groups == null || groups.isEmpty()) return false;
      MediaDatabase.getInstance().setFavorite(groups, pin);
      MainThreadBus.getInstance().post(FavoriteChangeEvent.of());
      return true;
   }

   /**
    * Takes entries out of the recycle bin: those that came from the private space go back there,
    * the others to their original folders.
    */
   public static void restore(BaseActivity activity, List items, ResultCallback callback) {
      List privateItems = new ArrayList();
      List publicItems = new ArrayList();
      for (ImageEntity item : (List<ImageEntity>) items) {
         if (item.isPrivate()) {
            privateItems.add(item);
         } else {
            publicItems.add(item);
         }
      }
      if (!privateItems.isEmpty()) {
         // Private entries are moved with false, the flag moveToTrashOrDelete also uses. If all
         // entries were private, success is reported here; otherwise the public ones go to
         // renameImages, whose callback alone reports.
         AlbumCache.getInstance().moveEntries(privateItems, false);
         if (publicItems.isEmpty()) {
            if (callback != null) {
               callback.onResult(true);
            }
            ToastUtils.showShort(activity, ResourceIds.restoreSuccess);
            MainThreadBus.getInstance().post(IndexedImage.of(7));
            return;
         }
      }
      renameImages(activity, publicItems, callback);
   }

   public static void deletePermanently(BaseActivity activity, List items, ResultCallback callback) {
      deleteImagesPermanently(activity, items, callback);
   }

   /**
    * Asks whether the media may be deleted; the callback hears true when the user agrees.
    */
   public static void confirmDelete(BaseActivity activity, List items, ResultCallback callback) {
      // The dialog gets no callback or config, so the given callback is only ever called with true
      // from the confirm action.
      DialogUtils.showDeleteDialog(activity, items, null, null, v -> callback.onResult(true));
   }

   /**
    * The "Collage" album tile: the collage choice, with the given photos picked already.
    */
   public static void openWithList(BaseActivity activity, List items) {
      chooseCollageSimple(activity, items);
   }

   /**
    * Choose which folders the gallery shows.
    */
   public static void openManage(BaseActivity activity) {
      ExcludeAlbumActivity.start(activity);
   }
}
