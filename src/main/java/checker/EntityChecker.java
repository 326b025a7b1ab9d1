package checker;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/**
 * Whether a photo can be used: its file is there and decodes as an image.
 */
public class EntityChecker {

    public static boolean check(Context context, ImageEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getPath()) || !new File(entity.getPath()).canRead()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(entity.getPath(), options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
