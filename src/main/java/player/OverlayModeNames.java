package player;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.prisario.gallery.entity.ImageEntity;

import app.resources.Strings;

/**
 * The player's video display modes (SettingsManager's overlay mode): 0 fits the whole video in
 * the screen, 1 fills the screen (cropping the overflow), 2 stretches it to the screen.
 */
public final class OverlayModeNames {
    public static final int[] NAME_RES = {Strings.video_mode_fit, Strings.video_mode_fill, Strings.video_mode_stretch};

    /** The same names (the settings screen's spelling). */
    public static final int[] MODES = NAME_RES;

    private OverlayModeNames() {
    }

    /**
     * Width and height in pixels the video takes on the activity's screen in the current mode. A
     * video without known dimensions fills the screen.
     */
    public static float[] getDisplaySize(Activity activity, ImageEntity video) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float screenWidth = metrics.widthPixels;
        float screenHeight = metrics.heightPixels;
        if (video == null || video.getWidth() <= 0 || video.getHeight() <= 0) {
            return new float[]{screenWidth, screenHeight};
        }
        float videoWidth = video.getWidth();
        float videoHeight = video.getHeight();
        if (video.getOrientation() == 90 || video.getOrientation() == 270) {
            videoWidth = video.getHeight();
            videoHeight = video.getWidth();
        }
        int mode = SettingsManager.getInstance().getOverlayMode();
        if (mode == 2) {
            return new float[]{screenWidth, screenHeight};
        }
        float fitScale = Math.min(screenWidth / videoWidth, screenHeight / videoHeight);
        float fillScale = Math.max(screenWidth / videoWidth, screenHeight / videoHeight);
        float scale = mode == 1 ? fillScale : fitScale;
        return new float[]{videoWidth * scale, videoHeight * scale};
    }
}
