package helper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import app.resources.Strings;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/**
 * Checks that a photo can go into the editor: a still image whose file is there and readable as
 * a picture. A refused photo gets a short message.
 */
public abstract class ImageValidator {

    public static boolean isValid(Context context, ImageEntity image) {
        boolean valid = image != null && image.isImage() && image.getPath() != null
                && new File(image.getPath()).canRead() && hasSize(image.getPath());
        if (!valid) {
            Toast.makeText(context, Strings.image_not_supported, Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    private static boolean hasSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
