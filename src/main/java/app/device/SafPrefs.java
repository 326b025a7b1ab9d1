package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.lb.library.AppHelper;

/**
 * The storage folder (document tree) the user granted for a removable volume.
 */
public class SafPrefs {
    private static final SafPrefs INSTANCE = new SafPrefs();
    private static final String KEY_TREE_ID = "tree_id";

    public static SafPrefs getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppHelper.getInstance().getContext().getSharedPreferences("saf_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The last segment of the granted tree's URI, as it ends the persisted grant's URI string.
     */
    public String getTreeId() {
        return prefs().getString(KEY_TREE_ID, null);
    }

    public void setTreeUri(Uri treeUri) {
        String value = treeUri.toString();
        prefs().edit().putString(KEY_TREE_ID, value.substring(value.lastIndexOf('/') + 1)).apply();
    }
}
