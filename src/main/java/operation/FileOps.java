package operation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File moves and copies for the file tasks. Parent folders of the destination are made as needed.
 */
final class FileOps {
    private FileOps() {
    }

    static boolean ensureParent(File target) {
        File parent = target.getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    /**
     * Copies the file, keeping its modify time; a partial copy is removed.
     */
    static boolean copy(String from, String to) {
        File source = new File(from);
        File target = new File(to);
        if (!source.isFile() || !ensureParent(target)) {
            return false;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            target.delete();
            return false;
        }
        target.setLastModified(source.lastModified());
        return true;
    }

    /**
     * Moves (renames) a file or folder; across volumes a file is copied and the original deleted.
     */
    static boolean move(String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        File source = new File(from);
        File target = new File(to);
        if (!source.exists() || target.exists() || !ensureParent(target)) {
            return false;
        }
        if (source.renameTo(target)) {
            return true;
        }
        if (source.isFile() && copy(from, to)) {
            if (source.delete()) {
                return true;
            }
            target.delete();
        }
        return false;
    }

    static boolean delete(String path) {
        if (path == null) return false;
        File file = new File(path);
        return file.exists() && file.delete();
    }
}
