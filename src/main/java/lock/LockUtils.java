package lock;

import android.text.TextUtils;

import com.prisario.photoeditor.entity.FrameBean;

/**
 * Frames that ship with the app have no download address: they are always at hand and need no
 * download or unzip.
 */
public final class LockUtils {

    private LockUtils() {
    }

    public static boolean isLocked(FrameBean.Frame frame) {
        return TextUtils.isEmpty(frame.getDownloadPath());
    }
}
