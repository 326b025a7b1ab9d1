package dialog;

import android.app.Activity;
import android.app.Dialog;

import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog entry points of the full-screen viewer.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    public static Dialog showLoading(Activity activity) {
        return DialogUtils.showLoadingDialog(activity);
    }

    /**
     * Plays the list as a slideshow in the activity's preview, starting at the current image and
     * wrapping around.
     */
    public static void showSlideshowDialog(Activity activity, List<ImageEntity> entities, GroupEntity group, ImageEntity current) {
        List<ImageEntity> list = new ArrayList<>(entities);
        int start = current == null ? -1 : list.indexOf(current);
        if (start > 0) {
            List<ImageEntity> ordered = new ArrayList<>(list.subList(start, list.size()));
            ordered.addAll(list.subList(0, start));
            list = ordered;
        }
        ((BasePreviewActivity) activity).showPreviewInAlbum(list, group);
    }
}
