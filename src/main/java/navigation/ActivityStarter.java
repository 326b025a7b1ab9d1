package navigation;

import android.content.Intent;

/**
 * Something that can start activities, such as an activity or a fragment.
 */
public interface ActivityStarter {
    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);
}
