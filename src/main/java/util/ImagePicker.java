package util;

/**
 * The result of picking an image from the system picker.
 */
public class ImagePicker {

    public interface Listener {
        /**
         * result is the picked image's Uri.
         */
        void onImagePicked(Object result);
    }
}
