package helper;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.gallery.GalleryActions;

/**
 * Keeps a rotation the user gave a shown image and writes it into the file once the rotation has
 * finished on screen. Each rotation step is a quarter turn.
 */
public class AppHolder {
    private final BaseActivity activity;
    private ImageEntity pendingEntity;
    private int pendingTurns;

    public AppHolder(BaseActivity activity) {
        this.activity = activity;
    }

    /** One quarter turn of entity was started (position is its page). */
    public void select(ImageEntity entity, int position) {
        if (pendingEntity != entity) {
            pendingEntity = entity;
            pendingTurns = 0;
        }
        pendingTurns++;
    }

    /** The rotation on screen is over: the turns so far are written into the file. */
    public void hide() {
        if (pendingEntity != null && pendingTurns % 4 != 0) {
            GalleryActions.rotateImage(activity, pendingEntity, (pendingTurns % 4) * 90);
        }
        pendingEntity = null;
        pendingTurns = 0;
    }
}
