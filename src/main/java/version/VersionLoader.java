package version;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import loader.ListLoader;

/**
 * Reads the version number of a downloadable list from its version file ({"version": n}): the
 * copy downloaded last, else the bundled one. isUpdateAvailable asks the server.
 */
public abstract class VersionLoader {

    protected abstract String getAssetPath();

    protected abstract String getRemoteUrl(boolean test);

    protected abstract String getLocalPath(boolean test);

    private static int parse(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).optInt("version", 0);
    }

    /**
     * The version of the copy in use; 0 when none can be read.
     */
    public int getVersion(Context context, boolean test) {
        File local = new File(getLocalPath(test));
        if (local.isFile()) {
            try (InputStream in = new FileInputStream(local)) {
                return parse(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try (InputStream in = context.getAssets().open(getAssetPath())) {
            return parse(in);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Downloads the server's version file (blocking) and tells whether it is newer than the copy
     * in use.
     */
    public boolean isUpdateAvailable(Context context, boolean test) {
        int current = getVersion(context, test);
        File local = new File(getLocalPath(test));
        File fetched = new File(local.getPath() + ".new");
        if (!ListLoader.Downloads.fetch(getRemoteUrl(test), fetched)) {
            return false;
        }
        try (InputStream in = new FileInputStream(fetched)) {
            boolean newer = parse(in) > current;
            if (newer) {
                local.delete();
                fetched.renameTo(local);
            }
            return newer;
        } catch (Exception e) {
            return false;
        } finally {
            fetched.delete();
        }
    }
}
