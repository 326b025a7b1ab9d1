/*
 * Copies or moves a list of images into a destination folder and settles name clashes with the
 * user. start resets state and calls checkDuplicates, which builds each target path on a pool
 * thread and splits the entities into pendingTasks (no clash) and existingEntities (clash). Back
 * on the UI thread, processNext walks the clashes one at a time, either applying a remembered
 * choice or asking through a dialog, and then startOperations submits every queued operation as
 * one OperationBatch. Each operation that succeeds updates the database through moveImage, and the
 * batch's success count decides the final toast and callback. The static cancelled and running
 * flags are shared by all instances.
 */
package app.gallery;

import android.content.Context;
import android.text.TextUtils;

import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.GalleryApi;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import executor.ThreadPool;

import gallery.db.EntityDao;
import gallery.db.MediaDatabase;

import app.device.PathUtils;

import dialog.DialogUtils;

import app.events.IndexedImage;
import app.events.MainThreadBus;

import ads.AdHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import operation.CopyOperation;
import operation.FileOperation;
import operation.MoveOperation;
import operation.OperationBatch;

import progress.ProgressReporter;

import queue.MediaChangeNotifier;
import queue.OperationQueue;

import res.StringIds;

import app.task.TaskCallback;

import util.FileUtils;
import util.ToastUtils;

public class ImageCopyTask {
    /**
     * Static, so the constructor's reset affects every instance; the scan loops check it between
     * entities and stop without posting any UI continuation.
     */
    public static boolean cancelled = false;
    /**
     * Set by start and cleared once scanning ends, on the worker thread in the file-system branch
     * and on the UI thread in the database branch.
     */
    public static boolean running = false;
    private final BaseActivity activity;
    /**
     * Raw list, cast to ImageEntity wherever it is read.
     */
    private final List entities;
    private final GroupEntity group;
    /**
     * Destination folder as given; it is converted with PathUtils.toAbsolutePath each time a
     * target path is built.
     */
    private final String path;
    private final boolean isMove;
    private final GalleryActions.ResultCallback callback;
    /**
     * Counts clashing entities that finished without an operation; showResult compares it with
     * entities.size() to choose the all-skipped message.
     */
    private int successCount = 0;
    /**
     * Index of the next entry in existingEntities for processNext; every branch bumps it exactly
     * once per entity.
     */
    private int processedCount = 0;
    /**
     * Stays null until the dialog's apply-to-all is ticked; after that, handleByChoice applies the
     * stored code to the remaining clashes without asking.
     */
    private Integer userChoice = null;
    /**
     * Clashing entities in scan order, each with its clashing target path already set.
     */
    private final java.util.List existingEntities = new ArrayList();
    private final java.util.List pendingTasks = new ArrayList();
    /**
     * In the file-system branch it collects clashing target paths; the database branch replaces it
     * with the album paths from MediaDatabase. The clash handlers test the entity's source path
     * against it.
     */
    private Set existingPaths = new java.util.HashSet();
    /**
     * Target paths already claimed in this run. Two sources with the same file name therefore
     * cannot share one target, and uniqueFileName avoids them too.
     */
    private final Set reservedPaths = new java.util.HashSet();

    public ImageCopyTask(BaseActivity activity, List entities, GroupEntity group, String path, boolean move, GalleryActions.ResultCallback callback) {
        this.activity = activity;
        this.entities = entities;
        this.group = group;
        this.path = path;
        isMove = move;
        this.callback = callback;
        cancelled = false;
    }

    /**
     * Example: sources a/x.jpg and b/x.jpg going to an empty folder D; the first gets D/x.jpg,
     * reserved and queued, and the second finds the reservation and joins existingEntities.
     */
    private void checkDuplicates() {
        // The result of AdHelper.check selects the clash test: files on disk in this branch, or
        // paths recorded in the database in the other.
        if (AdHelper.check(activity, 3)) {
            // Duplicates are detected on the file system
            ThreadPool.getExecutor().execute(() -> {
                for (ImageEntity entity : (List<ImageEntity>) entities) {
                    if (cancelled) {
                        return;
                    }
                    String folderPath = PathUtils.toAbsolutePath(path);
                    String fileName = FileUtils.getNameWithoutExtension(entity.getPath());
                    String extension = FileUtils.getExtension(entity.getPath(), true);
                    String destPathStr = folderPath + File.separator + fileName + extension;
                    entity.setTargetPath(destPathStr);
                    // A target counts as free only if no file exists there and no earlier entity
                    // in this run reserved it.
                    if (!new File(destPathStr).exists() && !reservedPaths.contains(destPathStr)) {
                        pendingTasks.add(createOperation(entity));
                        reservedPaths.add(destPathStr);
                    } else {
                        // The target path is also recorded in existingPaths.
                        existingEntities.add(entity);
                        existingPaths.add(destPathStr);
                    }
                }
                running = false;
                // The rest runs on the UI thread because processNext may show a dialog and
                // startOperations builds a batch bound to the activity.
                activity.runOnUiThread(() -> {
                    if (existingEntities.isEmpty()) {
                        startOperations();
                    } else {
                        processNext();
                    }
                });
            });
        } else {
            // Duplicates are detected against the paths known to the database
            ThreadPool.getExecutor().execute(() -> {
                // Only database paths and reservations are tested here, so a file on disk that the
                // database does not list does not count as a clash.
                existingPaths = MediaDatabase.getInstance().getAlbumPaths(group);
                String folderPath = PathUtils.toAbsolutePath(path);
                for (ImageEntity entity : (List<ImageEntity>) entities) {
                    if (cancelled) {
                        return;
                    }
                    String destPathStr = folderPath + File.separator + FileUtils.getNameWithoutExtension(entity.getPath()) + FileUtils.getExtension(entity.getPath(), true);
                    entity.setTargetPath(destPathStr);
                    if (!existingPaths.contains(destPathStr) && !reservedPaths.contains(destPathStr)) {
                        pendingTasks.add(createOperation(entity));
                        reservedPaths.add(destPathStr);
                    } else {
                        // In this branch a clash only adds the entity; existingPaths keeps the
                        // database set unchanged.
                        existingEntities.add(entity);
                    }
                }
                activity.runOnUiThread(() -> {
                    running = false;
                    if (existingEntities.isEmpty()) {
                        startOperations();
                    } else {
                        processNext();
                    }
                });
            });
        }
    }

    /**
     * Chooses move or copy from the flag fixed at construction; the entity travels as the
     * operation's data for onFinish to read.
     */
    private FileOperation createOperation(ImageEntity entity) {
        return isMove ? new MoveOperation(entity) : new CopyOperation(entity);
    }

    /**
     * With nothing queued, finish reports zero, so the user sees either the all-skipped message or
     * the failure message.
     */
    private void startOperations() {
        if (pendingTasks.isEmpty()) {
            finish();
        } else {
            OperationBatch operations = new OperationBatch(activity, pendingTasks).setProgressReporter(new ProgressReporter());
            operations.setCallback(new TaskCallback<FileOperation>() {
                @Override
                public void onStart(Context context, FileOperation operation) { }

                @Override
                public void onFinish(Context context, FileOperation operation, boolean isSuccess) {
                    if (isSuccess) {
                        ImageEntity entity = (ImageEntity) operation.getData();
                        delegateMove(ImageCopyTask.this, entity);
                    }
                 }
            });
            operations.setCompleteListener(new OperationBatch.CompleteListener() {
                @Override
                public void onComplete(List operations, int successOperationCount) {
                    delegateResult(ImageCopyTask.this, successOperationCount);
                }
            });
            OperationQueue.getInstance().submit(operations);
        }
    }

    /**
     * Applies the remembered choice using the same codes as the dialog branch. The switch unboxes
     * userChoice, so it is only called once the choice is non-null.
     */
    private void handleByChoice(ImageEntity entity) {
        switch (userChoice) {
            // Code 1 skips the file and counts it as done.
            case 1:
                successCount++;
                processedCount++;
                processNext();
                break;
            // Code 2 counts an entity as done when its source path is in existingPaths; otherwise
            // it queues the operation against the clashing target path it already holds.
            case 2:
                if (existingPaths.contains(entity.getPath())) {
                    successCount++;
                } else {
                    pendingTasks.add(createOperation(entity));
                }
                processedCount++;
                processNext();
                break;
            // Code 3 skips moves whose source path is in existingPaths; every other entity gets a
            // free numbered name before being queued.
            case 3:
                if (existingPaths.contains(entity.getPath()) && isMove) {
                    successCount++;
                    processedCount++;
                    processNext();
                    return;
                }
                // The unique name is found on a pool thread because uniqueFileName checks files on
                // disk, and the queue and counter are then updated back on the UI thread.
                ThreadPool.getExecutor().execute(() -> {
                    String folderPath = PathUtils.toAbsolutePath(path);
                    entity.setTargetPath(uniqueFileName(folderPath, FileUtils.getNameWithoutExtension(entity.getPath()), FileUtils.getExtension(entity.getPath(), true)));
                    reservedPaths.add(entity.getTargetPath());
                    this.activity.runOnUiThread(() -> {
                        pendingTasks.add(createOperation(entity));
                        processedCount++;
                        processNext();
                    });
                });
        }
    }

    /**
     * Runs after a successful file operation and records the result in the database and notifier.
     * A move rewrites the existing entity, while a copy inserts a fresh record built from a clone.
     */
    private void moveImage(ImageEntity entity) {
        String oldPath = entity.getPath();
        String newPath = entity.getTargetPath();
        if (isMove) {
            entity.setPath(newPath);
            PrivateDirUtils.onFileMoved(entity.getPath());
            entity.setBucketId(PathUtils.getBucketId(group.getAlbumPath()));
            entity.setBucketName(group.getBucketName());
            // A group with no path is created on first use, taking this file's path and fresh sort
            // ids; it is inserted before getGroupId is asked for its id.
            if (TextUtils.isEmpty(group.getPath())) {
                group.setSort(AlbumStoryHelper.getNextStoryId());
                group.setDefaultSort(AlbumStoryHelper.getNextStoryId());
                group.setAlbumType(1);
                group.setPath(newPath);
                MediaDatabase.getInstance().insertGroup(group);
            }
            entity.setGroupId(MediaDatabase.getInstance().getGroupId(group));
            MediaDatabase.getInstance().updateImage(entity, oldPath);
            GalleryApi.recordEvent(oldPath, entity.getPath());
            MediaChangeNotifier.getInstance().notifyMoved(oldPath, newPath);
        } else {
            // The clone gets the new path, bucket and a cleared id, so insertImage does not carry
            // over the source record's id.
            ImageEntity copy = entity.copy();
            copy.setPath(newPath);
            copy.setBucketId(PathUtils.getBucketId(group.getAlbumPath()));
            copy.setBucketName(group.getBucketName());
            copy.setId(0L);
            if (TextUtils.isEmpty(group.getPath())) {
                group.setSort(AlbumStoryHelper.getNextStoryId());
                group.setDefaultSort(AlbumStoryHelper.getNextStoryId());
                group.setAlbumType(1);
                group.setPath(newPath);
                MediaDatabase.getInstance().insertGroup(group);
            }
            MediaDatabase.getInstance().insertImage(copy);
            MediaChangeNotifier.getInstance().notifyCopied(oldPath, EntityDao.toRecord(copy));
        }
    }

    /**
     * Only reached when pendingTasks is empty, so it always passes 0.
     */
    private void finish() {
        showResult(pendingTasks.size());
    }

    /**
     * Example: a move batch with 4 successes gives the callback true and shows the move count "4".
     * With 0 successes and all 3 of 3 entities skipped, it shows the all-skipped text; any other
     * zero case shows the failure text.
     */
    private void showResult(int operationSuccessCount) {
        if (callback != null) {
            callback.onResult(operationSuccessCount > 0);
        }
        if (operationSuccessCount > 0) {
            String message = isMove
                    ? activity.getString(StringIds.moveSuccessCount, String.valueOf(operationSuccessCount))
                    : activity.getString(StringIds.copySuccessCount, String.valueOf(operationSuccessCount));
            ToastUtils.showText(activity, message);
            // The posted event carries a different code for a move than for a copy.
            MainThreadBus.getInstance().post(IndexedImage.of(isMove ? 4 : 5));
        } else if (successCount == entities.size()) {
            ToastUtils.showText(activity, activity.getString(StringIds.allSkipped));
        } else {
            ToastUtils.showTextRes(activity, StringIds.operationFailed);
        }
    }

    /**
     * Static bridge so the anonymous batch callbacks reach the instance methods through an
     * explicit task reference.
     */
    private static void delegateMove(ImageCopyTask task, ImageEntity entity) {
        task.moveImage(entity);
    }

    private static void delegateResult(ImageCopyTask task, int operationSuccessCount) {
        task.showResult(operationSuccessCount);
    }

    /**
     * Example: dir D, base x, ext .jpg; if D/x.jpg exists and D/x_1.jpg is reserved, it returns
     * D/x_2.jpg. The caller must add the result to reservedPaths itself.
     */
    private String uniqueFileName(String dir, String baseName, String ext) {
        String dst = dir + File.separator + baseName + ext;
        int counter = 0;
        while (new File(dst).exists() || reservedPaths.contains(dst)) {
            dst = dir + File.separator + baseName + "_" + ++counter + ext;
        }
        return dst;
    }

    /**
     * Runs once per clash and hands off to startOperations after the last one. It continues
     * directly, through the pool thread, or through the dialog's asynchronous callback, so only
     * one clash is ever open at a time.
     */
    private void processNext() {
        if (processedCount >= existingEntities.size()) {
            startOperations();
        } else {
            ImageEntity entity = (ImageEntity) existingEntities.get(processedCount);
            if (userChoice != null) {
                handleByChoice(entity);
            } else if (!Objects.nonNull(activity)) {
                pendingTasks.add(createOperation(entity));
                processedCount++;
                processNext();
            } else {
                final String name = FileUtils.getNameWithoutExtension(entity.getPath());
                final String ext = FileUtils.getExtension(entity.getPath(), true);
                try {
                    // The dialog is shown the clashing file name and the total number of clashes.
                    DialogUtils.showInputDialog(activity, name + ext, existingEntities.size(), (choice, applyAll) -> {
                        // Apply-to-all stores the choice, and handleByChoice takes over from the
                        // next clash onward.
                        if (applyAll) {
                            userChoice = choice;
                        }

                        switch (choice) {
                            case 1:
                                successCount++;
                                processedCount++;
                                processNext();
                                break;
                            case 2:
                                if (existingPaths.contains(entity.getPath())) {
                                    successCount++;
                                } else {
                                    pendingTasks.add(createOperation(entity));
                                }
                                processedCount++;
                                processNext();
                                break;
                            case 3:
                                if (existingPaths.contains(entity.getPath())) {
                                    if (isMove) {
                                        successCount++;
                                        processedCount++;
                                        processNext();
                                        return;
                                    }
                                }
                                ThreadPool.getExecutor().execute(() -> {
                                    String dir = PathUtils.toAbsolutePath(path);
                                    String dst = uniqueFileName(dir, name, ext);
                                    entity.setTargetPath(dst);
                                    reservedPaths.add(dst);
                                    activity.runOnUiThread(() -> {
                                        pendingTasks.add(createOperation(entity));
                                        processedCount++;
                                        processNext();
                                    });
                                });
                                break;
                        }
                    });
                } catch (Exception e) {
                    successCount++;
                    processedCount++;
                    processNext();
                }
            }
        }
    }

    /**
     * Counters, the remembered choice and both path sets are reset before the scan starts;
     * existingEntities and pendingTasks are not cleared here.
     */
    public void start() {
        processedCount = 0;
        successCount = 0;
        userChoice = null;
        running = true;
        existingPaths.clear();
        reservedPaths.clear();
        checkDuplicates();
    }
}
