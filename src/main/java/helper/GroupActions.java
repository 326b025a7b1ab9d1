package helper;

import android.app.Activity;
import android.content.Intent;

/**
 * The picker's two special album entries: "add" picks photos with the system's document picker,
 * the other asks any gallery app. The photo comes back to the activity's onActivityResult with
 * the request code.
 */
public abstract class GroupActions {
    public static final int REQUEST_ADD = 31;
    public static final int REQUEST_OTHER_APP = 32;

    public static void handleAddGroup(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        start(activity, intent, REQUEST_ADD);
    }

    public static void handleSpecialGroup(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        start(activity, Intent.createChooser(intent, null), REQUEST_OTHER_APP);
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
