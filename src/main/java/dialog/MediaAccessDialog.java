package dialog;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.prisario.gallery.base.BaseActivity;

import app.resources.ResourceIds2;

/**
 * Shown when the viewer cannot read a file because only some photos were shared with the app:
 * asks for access to all photos and videos again (request 2000, the media request).
 */
public class MediaAccessDialog extends MessageDialog {

    public MediaAccessDialog(Activity activity) {
        super(activity, activity.getString(ResourceIds2.media_access_title), activity.getString(ResourceIds2.media_access_message),
                v -> ActivityCompat.requestPermissions(activity, BaseActivity.MEDIA_PERMISSIONS, 2000));
    }
}
