/*
 * Unpacks zip archives into a folder, either on the calling thread or on one shared background
 * thread. The target folder is deleted and recreated first. Entries that would resolve outside the
 * target folder are skipped. A marker file is created only after the last entry is written, and
 * isUnzipped checks for it. On an I/O error the folder is removed again.
 */
package common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks downloaded resource archives. A folder counts as unpacked once a marker file written
 * after the last entry exists, so an interrupted unzip is redone.
 */
public final class ZipUtils {
    private static final String DONE_MARKER = ".unzipped";
    /**
     * A single thread, so background unzips run one after another in the order they were
     * submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private ZipUtils() {
    }

    /**
     * Unpacks zipPath into dir on the calling thread; true on success.
     */
    public static boolean unzip(String zipPath, String dir) {
        File target = new File(dir);
        // Starts from an empty folder, so stale files and an old marker are removed.
        deleteRecursively(target);
        // mkdirs returns false for a folder that already exists, so failure is only reported when
        // no folder is there.
        if (!target.mkdirs() && !target.isDirectory()) {
            return false;
        }
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            // The trailing separator keeps a sibling folder from passing the prefix check: with
            // target /a/res, an entry ../res2/x resolves to /a/res2/x, which does not start with
            // /a/res/.
            String root = target.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                // Entries may not leave the target folder.
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(zip, os, buffer);
                }
            }
            // The marker is written last, and its creation result becomes the return value.
            return new File(target, DONE_MARKER).createNewFile();
        } catch (IOException e) {
            // A partial unpack is removed, so no marker and no half-written files remain.
            deleteRecursively(target);
            return false;
        }
    }

    /**
     * Unpacks on a background thread; the callback runs there when done.
     */
    public static void unzip(String zipPath, String dir, UnzipCallback callback) {
        EXECUTOR.execute(() -> {
            unzip(zipPath, dir);
            // Runs whether or not the unzip succeeded and gets no success flag; isUnzipped tells
            // the outcome.
            callback.onFinished();
        });
    }

    public static void unzipAsync(String zipPath, String dir, UnzipListener listener) {
        EXECUTOR.execute(() -> {
            unzip(zipPath, dir);
            listener.onFinish();
        });
    }

    public static boolean isUnzipped(String zipPath, String dir) {
        // Only the marker inside dir is checked; zipPath is not read.
        return new File(dir, DONE_MARKER).exists();
    }

    /**
     * Removes the archive and its unpacked folder.
     */
    public static void clean(String zipPath, String dir) {
        deleteRecursively(new File(zipPath));
        deleteRecursively(new File(dir));
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static void deleteRecursively(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public interface UnzipCallback {
        void onFinished();
    }

    public interface UnzipListener {
        void onFinish();
    }
}
