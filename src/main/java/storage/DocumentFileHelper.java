package storage;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import java.io.File;
import java.io.OutputStream;

/**
 * Writes to removable volumes through the folder the user granted in the system picker (storage
 * access framework), for Android versions where the app cannot write there directly.
 */
public final class DocumentFileHelper {
    private DocumentFileHelper() {
    }

    /**
     * The volume root of file: its first two path parts under /storage (e.g. /storage/1A2B-3C4D).
     */
    private static String volumeRoot(File file) {
        String path = file.getAbsolutePath();
        if (!path.startsWith("/storage/")) return null;
        int end = path.indexOf('/', "/storage/".length());
        return end < 0 ? path : path.substring(0, end);
    }

    /**
     * The granted tree of the file's volume (its tree id is "VOLUME:"), or null.
     */
    private static Uri grantedTree(Context context, File file) {
        String root = volumeRoot(file);
        if (root == null) return null;
        String volume = root.substring("/storage/".length());
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (!permission.isWritePermission()) continue;
            Uri tree = permission.getUri();
            try {
                String id = DocumentsContract.getTreeDocumentId(tree);
                if (id.equals(volume + ":")) {
                    return tree;
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    private static Uri documentUri(Context context, File file) {
        Uri tree = grantedTree(context, file);
        if (tree == null) return null;
        String root = volumeRoot(file);
        String relative = file.getAbsolutePath().substring(root.length());
        if (relative.startsWith("/")) relative = relative.substring(1);
        String volume = root.substring("/storage/".length());
        return DocumentsContract.buildDocumentUriUsingTree(tree, volume + ":" + relative);
    }

    /**
     * True when the file is on a removable volume the app cannot write directly but holds a
     * granted folder for.
     */
    public static boolean isDocumentFile(Context context, File file) {
        File parent = file.getParentFile();
        if (parent != null && parent.canWrite()) {
            return false;
        }
        return grantedTree(context, file) != null;
    }

    /**
     * Makes the file (its folders first) through the granted folder; true when it exists after.
     */
    public static boolean createFile(Context context, File file) {
        try {
            Uri tree = grantedTree(context, file);
            if (tree == null) return false;
            String root = volumeRoot(file);
            String volume = root.substring("/storage/".length());
            String relative = file.getAbsolutePath().substring(root.length());
            if (relative.startsWith("/")) relative = relative.substring(1);
            String[] parts = relative.split("/");
            String parentId = volume + ":";
            for (int i = 0; i < parts.length; i++) {
                if (TextUtils.isEmpty(parts[i])) continue;
                String childId = parentId.endsWith(":") ? parentId + parts[i] : parentId + "/" + parts[i];
                File child = new File(root, childId.substring(volume.length() + 1));
                if (!child.exists()) {
                    Uri parentUri = DocumentsContract.buildDocumentUriUsingTree(tree, parentId);
                    boolean last = i == parts.length - 1;
                    DocumentsContract.createDocument(context.getContentResolver(), parentUri,
                            last ? "application/octet-stream" : DocumentsContract.Document.MIME_TYPE_DIR, parts[i]);
                }
                parentId = childId;
            }
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static OutputStream openOutputStream(Context context, File file) {
        try {
            Uri uri = documentUri(context, file);
            return uri == null ? null : context.getContentResolver().openOutputStream(uri, "w");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
