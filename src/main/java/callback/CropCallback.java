package callback;

import android.graphics.Bitmap;

/**
 * Result of cropping the shown image.
 */
public interface CropCallback {
    void onCropped(Bitmap bitmap);

    void onError();
}
