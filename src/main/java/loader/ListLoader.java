package loader;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a list from a JSON file: the copy downloaded last (getLocalPath) when there is one, else
 * the one bundled in the assets. download fetches a newer copy from the server.
 */
public abstract class ListLoader {

    protected abstract List parseList(InputStream inputStream);

    protected abstract String getAssetPath();

    protected abstract String getRemoteUrl(boolean test);

    protected abstract String getLocalPath(boolean test);

    /**
     * The list; empty when neither copy can be read.
     */
    public List load(Context context, boolean test) {
        File local = new File(getLocalPath(test));
        if (local.isFile()) {
            try (InputStream in = new FileInputStream(local)) {
                return parseList(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try (InputStream in = context.getAssets().open(getAssetPath())) {
            return parseList(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList();
    }

    /**
     * Downloads the server's copy to the local path (blocking); true on success.
     */
    public boolean download(boolean test) {
        return Downloads.fetch(getRemoteUrl(test), new File(getLocalPath(test)));
    }

    /**
     * Plain HTTP download to a file, written to a temporary file first so a failed download leaves
     * the previous copy.
     */
    public static final class Downloads {
        private Downloads() {
        }

        public static boolean fetch(String url, File target) {
            File temp = new File(target.getPath() + ".tmp");
            HttpURLConnection connection = null;
            try {
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) parent.mkdirs();
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(20000);
                if (connection.getResponseCode() != 200) return false;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                return temp.renameTo(target) || (target.delete() && temp.renameTo(target));
            } catch (Exception e) {
                temp.delete();
                return false;
            } finally {
                if (connection != null) connection.disconnect();
            }
        }
    }
}
