package hint;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import app.resources.StringIds;

/**
 * The one-time hint of the private space: the first time the private list has loaded it tells the
 * user that hidden items are kept only here. Later calls to show do nothing.
 */
public class HintController {
    private static final String PREFS = "privacy_hint";
    private static final String KEY_SHOWN = "shown";

    protected final Activity activity;

    public HintController(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_SHOWN, false) || activity.isFinishing()) {
            return;
        }
        prefs.edit().putBoolean(KEY_SHOWN, true).apply();
        Toast.makeText(activity, StringIds.privacy_space_hint, Toast.LENGTH_LONG).show();
    }
}
