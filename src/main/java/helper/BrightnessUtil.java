package helper;

import app.gallery.BrightnessUtils;

/**
 * The window-brightness helper under the name the preview screens use; see BrightnessUtils.
 */
public final class BrightnessUtil extends BrightnessUtils {
    private BrightnessUtil() {
    }
}
