/*
 * Two rows titled with the item count and album name: copy reports false and move reports true,
 * and either choice closes the dialog.
 */
package dialog;

import android.content.Context;

import app.resources.ResourceIds2;

/**
 * Copy or move the chosen items into an album.
 */
public class MediaAlbumMoveDialog extends ListChoiceDialog {

    public MediaAlbumMoveDialog(Context context, int count, String albumName, MoveCallback callback) {
        super(context, context.getString(ResourceIds2.copy_or_move_title, count, albumName));
        addOption(ResourceIds2.copy_here, () -> callback.onChoice(false));
        addOption(ResourceIds2.move_here, () -> callback.onChoice(true));
    }

    public interface MoveCallback {
        void onChoice(boolean isMove);
    }
}
