/*
 * Turns gallery items and file paths into content Uris and maps Uris back to file paths. For a
 * path, the code finds the MediaStore Files row whose data column matches, then attaches the row
 * id to the images, video or files collection according to its media type. When no row is found,
 * it uses the file's FileProvider Uri, and items marked private go to PrivacyProvider instead.
 * isRestrictedPath, hasWritePermission and canSaveBeside use the API level, the storage volume and
 * the standard Pictures, Movies and DCIM folders to decide whether the app may work in a path.
 * Cursors are closed in finally blocks, and query failures are logged and end in null or a
 * fallback.
 */
package app.gallery;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.hide.provider.PrivacyProvider;

import app.device.DeviceCheck;
import app.resources.ResourceIds2;
import util.CloseUtils;
import util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class MediaUriUtils {

    // Android R (API 30) 起，判断路径是否位于受限目录
    public static boolean isRestrictedPath(Context context, String path, boolean includeVideo) {
        // The checks run in order: empty paths, systems below API 30 and devices DeviceCheck
        // reports as unrestricted are never restricted, and any path on a removable volume always
        // is, all before the folder list is checked.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (Build.VERSION.SDK_INT < 30) {
            return false;
        }
        if (DeviceCheck.isUnrestrictedDevice()) {
            return false;
        }
        if (StorageUtils.isInRemovableVolume(path)) {
            return true;
        }
        // Off removable volumes, only Pictures and DCIM count as open, plus Movies when
        // includeVideo is set. With a root of /storage/emulated/0 on API 30,
        // /storage/emulated/0/Download/a.jpg returns true and
        // /storage/emulated/0/DCIM/Camera/a.jpg returns false.
        List<String> dirs = includeVideo ? getPictureAndVideoScanDirs(context) : getPictureScanDirs(context);
        for (String dir : dirs) {
            // The prefix test includes the trailing separator, so
            // "/storage/emulated/0/DCIM2/a.jpg" does not count as inside "/storage/emulated/0/DCIM".
            if (path.equals(dir) || path.startsWith(dir + "/")) {
                return false;
            }
        }
        return true;
    }

    // 是否拥有写入该路径的权限
    public static boolean hasWritePermission(String path) {
        // Below API 30, any path not on a removable volume counts as writable; a removable path
        // there also fails the next check, because that check needs API 30.
        if (Build.VERSION.SDK_INT < 30 && !StorageUtils.isInRemovableVolume(path)) {
            return true;
        }
        // From API 30 the answer depends only on whether the app holds all-files access, whatever
        // the path.
        return Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager();
    }

    /**
     * Whether an edited copy may be saved in the file's own folder: the app can write there and
     * the folder is not one the system keeps apps out of.
     */
    public static boolean canSaveBeside(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // A bare file name has no parent and yields false; canWrite tests the folder on disk, and
        // hasWritePermission tests the API level and access.
        File parent = new File(path).getParentFile();
        return parent != null && parent.canWrite() && hasWritePermission(path);
    }

    /**
     * Adds one Pictures and one DCIM entry per storage root from FileUtils.getStoragePaths, so two
     * roots give four folders.
     */
    private static List<String> getPictureScanDirs(Context context) {
        List<String> dirs = new ArrayList<>();
        for (String storage : FileUtils.getStoragePaths(context)) {
            dirs.add(storage.concat("/" + Environment.DIRECTORY_PICTURES));
            dirs.add(storage.concat("/" + Environment.DIRECTORY_DCIM));
        }
        return dirs;
    }

    /**
     * Adds three folders per root, with Movies included.
     */
    private static List<String> getPictureAndVideoScanDirs(Context context) {
        List<String> dirs = new ArrayList<>();
        for (String storage : FileUtils.getStoragePaths(context)) {
            dirs.add(storage.concat("/" + Environment.DIRECTORY_PICTURES));
            dirs.add(storage.concat("/" + Environment.DIRECTORY_MOVIES));
            dirs.add(storage.concat("/" + Environment.DIRECTORY_DCIM));
        }
        return dirs;
    }

    /**
     * 获取文件的Uri
     */
    public static Uri getEntityUri(Context context, ImageEntity item) {
        // PrivacyProvider.getUri is not guarded here, so an exception from it reaches the caller,
        // unlike in toPrivacyUris.
        if (item.isPrivacy()) {
            return PrivacyProvider.getUri(context, item);
        }
        Uri uri = queryMediaUri(context, item.getPath());
        if (uri != null) {
            return uri;
        }
        return getFileProviderUri(context, item.getPath());
    }

    public static ArrayList<Uri> toPrivacyUris(Context context, List<ImageEntity> items) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (ImageEntity item : items) {
            // Items whose Uri throws are logged and left out, so the result can be shorter than
            // items and positions no longer line up.
            try {
                Uri uri = PrivacyProvider.getUri(context, item);
                uris.add(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uris;
    }

    /**
     * 通过文件路径查询MediaStore中的Uri，查询不到时返回null
     */
    public static Uri queryMediaUri(Context context, String path) {
        Cursor cursor = null;
        try {
            // The brackets quote the _data column name, which SQLite accepts; by the projection's
            // order, index 0 holds the id and index 1 the media type.
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE}, "[_data]=?",
                    new String[]{path}, null);
            // Only the first matching row is used; media types other than image and video map to
            // the generic files collection.
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                int mediaType = cursor.getInt(1);
                if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                    return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                }
                if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                }
                return ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        // Returns null when nothing matched or the query threw; getUri and getEntityUri then fall
        // back to FileProvider.
        return null;
    }

    /**
     * 获取文件的Uri列表
     */
    public static ArrayList<Uri> getEntityUris(Context context, List<ImageEntity> items) {
        ArrayList<Uri> uris = new ArrayList<>();
        // Privacy is judged from the first item alone; if PrivacyProvider yields nothing, the list
        // goes to the MediaStore lookup instead.
        if (items.size() > 0 && items.get(0).isPrivacy()) {
            uris = toPrivacyUris(context, items);
            if (!uris.isEmpty()) {
                return uris;
            }
        }
        // An empty input returns the empty list here, so the selection built below always has at
        // least one placeholder.
        if (items.isEmpty()) {
            return uris;
        }
        StringBuilder selection = new StringBuilder();
        String[] selectionArgs = new String[items.size()];
        // Adds one placeholder per item, joined by OR, so three items give [_data]=? OR [_data]=?
        // OR [_data]=? with the three paths as arguments.
        for (int i = 0; i < items.size(); i++) {
            if (i == 0) {
                selection = new StringBuilder("[_data]=?");
            } else {
                selection.append(" OR [_data]=?");
            }
            selectionArgs[i] = items.get(i).getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE}, selection.toString(),
                    selectionArgs, null);
            // Rows come back in the provider's order, not the order of items, and a path with no
            // row adds nothing.
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                int mediaType = cursor.getInt(1);
                if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                    uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
                } else if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    uris.add(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id));
                } else {
                    uris.add(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        // FileProvider Uris are used for every item only when no row matched at all; a partial
        // match returns only the matched Uris.
        return uris.isEmpty() ? getFileUris(context, items) : uris;
    }

    /**
     * Uris to share the items with: media store Uris, else FileProvider Uris.
     */
    public static ArrayList<Uri> getShareUris(Context context, List<ImageEntity> items) {
        return getEntityUris(context, items);
    }

    /**
     * The media store Uri of the file at path, else its FileProvider Uri.
     */
    public static Uri getUri(Context context, String path) {
        Uri uri = queryMediaUri(context, path);
        return uri != null ? uri : getFileProviderUri(context, path);
    }

    /**
     * 获取文件的Uri列表
     */
    public static ArrayList<Uri> getFileUris(Context context, List<ImageEntity> items) {
        // Builds one Uri per item, in order; FileProvider.getUriForFile throws
        // IllegalArgumentException for a path outside its configured roots, and that is not caught
        // here.
        ArrayList<Uri> uris = new ArrayList<>();
        for (ImageEntity item : items) {
            uris.add(getFileProviderUri(context, item.getPath()));
        }
        return uris;
    }

    /**
     * 查询图片的Uri，不存在时插入一条记录
     */
    public static Uri getOrInsertImageUri(Context context, String path) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.ImageColumns.DATA + "=? ",
                    new String[]{path}, null);
            // The id is read as an int, and the Uri is built from a fixed images collection string
            // plus that id.
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(0);
                cursor.close();
                return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
            }
            // With no matching row, a new images row holding only the path is inserted and its Uri
            // returned; insert may return null.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        // Reached only after an exception: a non-null path becomes a Uri with no scheme, and a
        // null path becomes Uri.parse of an empty string.
        if (path != null) {
            return Uri.parse(path);
        }
        return Uri.parse("");
    }

    /**
     * 获取FileProvider Uri
     */
    public static Uri getFileProviderUri(Context context, String path) {
        File image = new File(path);
        // From API 24 the Uri goes through FileProvider, using the authority held in a string
        // resource; below that, a file Uri is returned.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context,
                context.getString(ResourceIds2.file_provider_authority), image) : Uri.fromFile(
                image);
    }

    /**
     * 获取文件路径
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String data = null;
        // A null uri returns null, and so do unknown schemes and any failure, since data stays
        // null.
        if (uri == null) return null;
        Cursor cursor = null;
        try {
            if ("file".equals(uri.getScheme())) {
                data = uri.getPath();
            } else if ("content".equals(uri.getScheme())) {
                String selection;
                String authority = uri.getAuthority();
                // Expects a document path like "/document/primary:DCIM/a.jpg". The part after ':'
                // is appended to the root of the volume named before ':'.
                if (authority.startsWith("com.android.externalstorage")) {
                    String[] parts = uri.getPath().split(":");
                    // volumeId is the text after the last slash of the part before the colon. A
                    // non-primary volume is matched against the folder name of each storage root,
                    // and the last match wins.
                    String volumeId = parts[0].substring(parts[0].lastIndexOf('/') + 1);
                    String root = null;
                    if ("primary".equalsIgnoreCase(volumeId)) {
                        root = Environment.getExternalStorageDirectory().getPath();
                    } else {
                        for (String storage : FileUtils.getStoragePaths(context)) {
                            if (volumeId.equals(new File(storage).getName())) {
                                root = storage;
                            }
                        }
                    }
                    // With no matching root, data stays null; a path without a colon throws on
                    // parts[1], and the catch turns that into a null result.
                    if (root != null) {
                        data = root + File.separator + parts[1];
                    }
                } else {
                    selection = "";
                    // For the media authority, the last path segment is the row id; for other
                    // com.android.providers authorities, it is the part of the document id after
                    // the colon; any other authority leaves the id empty.
                    if (authority.equals("media")) {
                        selection = uri.toString().substring(uri.toString().lastIndexOf("/") + 1);
                    } else if (authority.startsWith("com.android.providers")) {
                        selection = DocumentsContract.getDocumentId(uri).split(":")[1];
                    }
                    // Looks the id up in the Files table and returns its data column; if there is
                    // no row, data stays null.
                    cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{MediaStore.Files.FileColumns.DATA}, MediaStore.Files.FileColumns._ID + "=? ", new String[]{selection}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        data = cursor.getString(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return data;
    }
}
