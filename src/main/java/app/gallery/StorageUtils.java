/*
 * Collects file and storage helpers for the gallery: path and extension tests, image format and
 * size checks, cache folder paths, free-space checks and new album names. Removable volumes are
 * found once by loadRemovableVolumes and kept in removableVolumes. isInRemovableVolume,
 * isRemovablePath and needsSafPermission reuse that cache until refresh() clears it. The entity
 * checks read the original path for private or recycled items and the current path otherwise, then
 * pass it to the path-only suffix tests. Most format tests look only at the name suffix, while
 * isAnimatedImage reads the file header.
 */
package app.gallery;

import android.content.Context;
import android.content.UriPermission;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.text.format.Formatter;

import util.AppLog;
import util.FileUtils;
import util.ToastUtils;

import com.bumptech.glide.load.ImageHeaderParser;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AppHelper;

import app.gallery.album.AlbumStoryHelper;
import app.device.SafPrefs;
import gallery.db.MediaDatabase;
import app.resources.ResourceIds2;
import image.ImageTypeParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class StorageUtils {

    /**
     * Stays null until loadRemovableVolumes runs, then holds an unmodifiable list until refresh()
     * clears it.
     */
    private static List removableVolumes;

    /**
     * Matches root itself or any path under it. The slash appended to root keeps a sibling such as
     * /storage/AB12 from matching the root /storage/AB1. An empty root never matches.
     */
    private static boolean isPathInside(String candidate, String root) {
        if (TextUtils.isEmpty(root)) {
            return false;
        }

        if (candidate.equals(root)) {
            return true;
        }
        String normalizedRoot = root.endsWith("/") ? root : root + "/";
        return candidate.startsWith(normalizedRoot);
    }

    /**
     * Returns false when the timestamp cannot be set, and also when the path or file system
     * throws.
     */
    public static boolean touchFile(String path) {
        try {
            File file = new File(path);
            return file.setLastModified(System.currentTimeMillis());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Anything up to 10000 pixels per side passes, and paths ending in lowercase .jpg pass up to
     * 80000 per side. For example, 12000x9000 passes only as .jpg, and 90000 on either side never
     * passes.
     */
    public static boolean isSizeSupported(ImageEntity image) {
        return (image.getWidth() <= 10000 && image.getHeight() <= 10000) ||
                (image.getHeight() <= 80000 && image.getWidth() <= 80000 && image.getPath().endsWith(".jpg"));
    }

    /**
     * Deletes the empty subfolders of the gallery root. Folders with content stay, and the filter
     * skips plain files; a missing root gives null and returns at once.
     */
    public static void clearCacheSubdirs() {
        File[] directories = new File(GalleryPaths.getRootPath()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });

        if (directories == null || directories.length == 0) {
            return;
        }

        // delete() only succeeds for directories that are empty
        for (File cacheDir : directories) {
            if (cacheDir.isDirectory()) {
                cacheDir.delete();
            }
        }
    }

    /**
     * Synchronized so concurrent first callers build the list once. The result is cached even when
     * empty, and there is no retry before refresh().
     */
    private synchronized static void loadRemovableVolumes() {
        if (removableVolumes != null) return;

        Context context = AppHelper.getInstance().getContext();
        List allStorages = FileUtils.getStoragePaths(context);
        List<String> removableStorages = new ArrayList<>();

        if (allStorages != null) {
            // StorageManager.getStorageVolume needs API 24. On older releases the null manager
            // makes isVolumeRemovable fall back to Environment.isExternalStorageRemovable.
            StorageManager storageManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? context.getSystemService(StorageManager.class)
                    : null;
            for (String path : (List<String>) allStorages) {
                // Empty entries and volumes that are not removable, such as built-in storage, are
                // left out.
                if (TextUtils.isEmpty(path) || !isVolumeRemovable(storageManager, path)) {
                    continue;
                }
                removableStorages.add(path);
            }
        }

        removableVolumes = Collections.unmodifiableList(removableStorages);
    }

    /**
     * Returns "" for null. A path with no parent, such as a bare file name, gives null from
     * File.getParent.
     */
    public static String getParentPath(String path) {
        if (path == null) return "";
        return new File(path).getParent();
    }

    /**
     * Resolves name under the gallery root; java.io.File normalisation drops the trailing
     * separator.
     */
    public static File cacheFileFor(String name) {
        return new File(GalleryPaths.getRootPath(), name + File.separator);
    }

    /**
     * Reads the modification time of the containing folder; File.lastModified gives 0 when that
     * folder does not exist.
     */
    public static long getParentLastModified(String path) {
        String parent = new File(path).getParent();
        File file = new File(parent);
        return file.lastModified();
    }

    /**
     * Tries "<new album text> 1" through "... 999" and returns the first name whose full path
     * under the gallery root is not already an album path. If all 999 are taken it returns an
     * empty string. For example, with albums 1 and 2 present the result ends in 3.
     */
    public static String newFolderName(Context context) {
        List albumPathList = MediaDatabase.getInstance().getAlbumPaths(false);
        for (int i = 1; i < 1000; i++) {
            String name = context.getString(ResourceIds2.newAlbum) + " " + i;
            if (!AlbumStoryHelper.containsAlbumPathIn(albumPathList, GalleryPaths.getRootPath() + name)) {
                return name;
            }
        }
        return "";
    }

    public static String getFileName(String path) {
        if (path == null) return "";
        return new File(path).getName();
    }

    /**
     * Hashes the lowercased parent folder, so /DCIM/Cam/a.jpg and /dcim/cam/b.jpg give the same
     * value. An empty path gives 0.
     */
    public static int getParentHash(String path) {
        if (TextUtils.isEmpty(path)) return 0;
        return new File(path).getParent().toLowerCase().hashCode();
    }

    /**
     * Prefers <external storage>/Android/data/<package>/cache/. Only when that folder is missing
     * and cannot be created does it switch to Context.getExternalCacheDir; if that is null or
     * throws, it keeps the first path. Both branches return the folder followed by name and a
     * slash.
     */
    public static String getExternalCacheDirPath(String name) {
        Context context = AppHelper.getInstance().getContext();
        String cachePath = Environment.getExternalStorageDirectory()
                .getAbsoluteFile() + "/Android/data/" + context.getPackageName() + "/cache/";
        File cacheDir = new File(cachePath);
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            try {
                File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir != null) {
                    cacheDir = externalCacheDir;
                }
            } catch (Exception e) {
                AppLog.d("GiftUtils", e);
            }
        }
        return cacheDir.getAbsolutePath() + "/" + name + "/";
    }

    /**
     * Builds the list on first use. It shares the class lock with refresh(), so the returned list
     * is unmodifiable and never null, though it may be empty.
     */
    public static synchronized List getRemovableVolumes() {
        loadRemovableVolumes();
        return removableVolumes;
    }

    /**
     * Without write access to the source path, the renamed file goes to DCIM/Camera on shared
     * storage; otherwise it stays beside the original. For example, /sdcard/Pics/a.jpg renamed to
     * b.jpg becomes /sdcard/Pics/b.jpg.
     */
    public static String buildDestinationPath(ImageEntity image, String newName) {
        if (!MediaUriUtils.hasWritePermission(image.getPath())) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
                    .concat("/Camera") + "/" + newName;
        }
        String parent = new File(image.getPath()).getParent();
        return parent + "/" + newName;
    }

    /**
     * Sums the sizes of the images (zero when the list is null), then compares that need with the
     * free space of the volume holding targetPath. Free space must be strictly greater, so equal
     * amounts fail and show a toast with both sizes in upper case.
     */
    public static boolean checkSpaceEnough(Context context, List images, String targetPath) {
        long needSpace = 0;
        if (images != null) {
            Iterator iterator = images.iterator();
            while (iterator.hasNext()) {
                ImageEntity imageEntity = (ImageEntity) iterator.next();
                needSpace += imageEntity.getSize();
            }
        }

        String volume = targetPath;
        List volumes = FileUtils.getStoragePaths(AppHelper.getInstance().getContext());
        // When several storage roots occur in targetPath, the last one in the list wins. When none
        // occurs, targetPath itself is queried.
        Iterator iterator = volumes.iterator();
        while (iterator.hasNext()) {
            String stogragePath = (String) iterator.next();
            if (!TextUtils.isEmpty(targetPath) && targetPath.contains(stogragePath)) {
                volume = stogragePath;
            }
        }
        FileUtils.StorageSpaceInfo storageSpaceInfo = FileUtils.getSpaceInfo(volume);
        boolean spaceEnough = storageSpaceInfo.available > needSpace;
        if (!spaceEnough) {
            String need = Formatter.formatFileSize(context, needSpace).toUpperCase();
            String avail = Formatter.formatFileSize(context, storageSpaceInfo.available).toUpperCase();
            ToastUtils.show(context, context.getString(ResourceIds2.spaceNotEnough, need, avail));
        }
        return spaceEnough;
    }

    public static boolean isAvi(String path) {
        if (path == null) return false;
        String lowerCase = path.toLowerCase();
        if (TextUtils.isEmpty(lowerCase)) {
            return false;
        }
        return lowerCase.endsWith(".avi");
    }

    /**
     * Reads the header rather than the name, so an animated WebP or a GIF is found whatever its
     * suffix. A missing or unreadable file yields false, and try-with-resources closes the stream.
     */
    public static boolean isAnimatedImage(String path) {
        try {
            try (InputStream is = new BufferedInputStream(new FileInputStream(path))) {
                final ImageHeaderParser.ImageType imageType = new ImageTypeParser().getType(is);
                return imageType == ImageHeaderParser.ImageType.ANIMATED_WEBP || imageType == ImageHeaderParser.ImageType.GIF;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Non-images are never GIFs here. Private and recycled items are judged by getOriginalPath,
     * all others by getPath.
     */
    public static boolean isGifEntity(ImageEntity image) {
        if (!image.isImage()) {
            return false;
        }
        if (image.isPrivate() || image.isRecycled()) {
            return isGif(image.getOriginalPath());
        }
        return isGif(image.getPath());
    }

    public static boolean isGif(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.toLowerCase().endsWith(".gif");
    }

    public static boolean isMp4(String path) {
        if (path == null) return false;
        String lowerCase = path.toLowerCase();
        if (TextUtils.isEmpty(lowerCase)) {
            return false;
        }
        return lowerCase.endsWith(".mp4");
    }

    /**
     * A prefix match against the cached removable roots. Volumes mounted later are seen only
     * after refresh().
     */
    public static boolean isInRemovableVolume(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // The first call may trigger the volume scan through getRemovableVolumes; later calls
        // reuse the cached roots.
        List<String> volumes = getRemovableVolumes();
        for (String volume : volumes) {
            if (isPathInside(path, volume)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isVolumeRemovable(StorageManager storageManager, String path) {
        File storageDir = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && storageManager != null) {
            StorageVolume volume = storageManager.getStorageVolume(storageDir);
            return volume != null && volume.isRemovable();
        }
        return Environment.isExternalStorageRemovable(storageDir);
    }

    /**
     * A tree-access grant is never needed for empty paths, on API 30 and above, or outside
     * removable volumes. Otherwise it is needed unless a persisted write grant whose URI ends with
     * the stored tree id exists; with no stored id it is always needed.
     */
    public static boolean needsSafPermission(Context context, String path) {
        if (TextUtils.isEmpty(path)) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) return false;
        if (!isInRemovableVolume(path)) return false;

        String treeId = SafPrefs.getInstance().getTreeId();
        if (TextUtils.isEmpty(treeId)) {
            return true;
        }
        List persisted = context.getContentResolver().getPersistedUriPermissions();
        for (Object permission : persisted) {
            UriPermission uriPermission = (UriPermission) permission;
            // Read-only grants do not count; a matching URI must also allow writing.
            if (uriPermission.getUri().toString().endsWith(treeId) && uriPermission.isWritePermission()) {
                return false;
            }
        }
        return true;
    }

    public static boolean isSvgEntity(ImageEntity image) {
        if (!image.isImage()) {
            return false;
        }
        if (image.isPrivate() || image.isRecycled()) {
            return isSvg(image.getOriginalPath());
        }
        return isSvg(image.getPath());
    }

    public static boolean isSvg(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.toLowerCase().endsWith(".svg");
    }

    /**
     * Only the .tif suffix is matched, in any letter case, so names ending in .tiff return false.
     */
    public static boolean isTif(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.toLowerCase().endsWith(".tif");
    }

    public static boolean isWebpEntity(ImageEntity image) {
        if (!image.isImage()) {
            return false;
        }
        if (image.isPrivate() || image.isRecycled()) {
            return isWebp(image.getOriginalPath());
        }
        return isWebp(image.getPath());
    }

    public static boolean isWebp(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.toLowerCase().endsWith(".webp");
    }

    /**
     * Asks the media scanner to index the file at path again.
     */
    public static void refreshPath(String path) {
        // Empty paths are ignored. The scan runs asynchronously, with no MIME type and no
        // completion callback.
        if (TextUtils.isEmpty(path)) return;
        MediaScannerConnection.scanFile(AppHelper.getInstance().getContext(), new String[]{path}, null, null);
    }

    /**
     * Forgets the removable volumes found so far, so a card inserted since is seen.
     */
    public static synchronized void refresh() {
        // The next getRemovableVolumes call scans again. Sharing the class lock means a scan in
        // progress finishes before the cache is cleared.
        removableVolumes = null;
    }

    public static boolean isRemovablePath(String path) {
        return isInRemovableVolume(path);
    }

    /**
     * Pictures that cannot be rewritten in place (rotation, editing): animated, vector and TIFF
     * files, and ones larger than the decoder handles.
     */
    public static boolean isUnsupported(ImageEntity image) {
        // The cheap suffix and size tests run first. The file read in isAnimatedImage happens only
        // when all of them pass.
        return isGifEntity(image) || isSvgEntity(image) || isTif(image.getPath()) || !isSizeSupported(image)
                || isAnimatedImage(image.getPath());
    }

    /**
     * Files the app may not rewrite: in a folder it cannot write, or on a volume it has no access to.
     */
    public static boolean isProtectedPath(String path) {
        // An empty path, a path with no parent, a parent folder without write access or a path
        // lacking MediaUriUtils write permission each count as protected.
        if (TextUtils.isEmpty(path)) return true;
        File parent = new File(path).getParentFile();
        return parent == null || !parent.canWrite() || !MediaUriUtils.hasWritePermission(path);
    }

    /**
     * Only still pictures that exist and can be decoded go to the editor.
     */
    public static boolean canEdit(ImageEntity image) {
        // Null entities are rejected. The file-existence check runs last, after the in-memory
        // tests.
        return image != null && image.isImage() && !isGifEntity(image) && !isSvgEntity(image) && isSizeSupported(image)
                && new File(image.getPath()).exists();
    }

    /**
     * A name for a new album that no album uses yet ("New album 1", ...).
     */
    public static String getDefaultAlbumName(Context context) {
        return newFolderName(context);
    }

    /**
     * The name a new album's field starts with: a free name, as the field takes a name (the dialog
     * puts the folder in the app's album folder).
     */
    public static String getNewAlbumPath(Context context) {
        return newFolderName(context);
    }
}
