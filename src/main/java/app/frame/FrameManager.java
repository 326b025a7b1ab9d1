package app.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prisario.photoeditor.entity.FrameBean;

import java.io.File;

/**
 * The frames of the editor: the colours of the plain frames and how a frame is put around a
 * picture (a plain frame is a border 4% of the picture's shorter side; a picture frame is its
 * unpacked image stretched over the picture).
 */
public final class FrameManager {
    private static FrameManager instance;
    private final int[] colors = {
            Color.WHITE, Color.BLACK, 0xFF9E9E9E, 0xFFF5E6CC, 0xFFFFCDD2, 0xFFF8BBD0, 0xFFE1BEE7,
            0xFFBBDEFB, 0xFFB2EBF2, 0xFFC8E6C9, 0xFFFFF9C4, 0xFFFFE0B2, 0xFF795548, 0xFF263238
    };

    private FrameManager(Context context) {
    }

    public static synchronized FrameManager getInstance(Context context) {
        if (instance == null) {
            instance = new FrameManager(context.getApplicationContext());
        }
        return instance;
    }

    public int[] getColors() {
        return colors;
    }

    /**
     * The picture with frame around it; the picture itself when frame is null or its image is
     * not (yet) on the device.
     */
    public static Bitmap drawFrame(Bitmap picture, FrameBean.Frame frame) {
        if (frame == null) {
            return picture;
        }
        if (frame.isImage()) {
            Bitmap frameImage = findFrameImage(frame.getUnzipPath());
            if (frameImage == null) {
                return picture;
            }
            Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(result).drawBitmap(frameImage, null, new Rect(0, 0, result.getWidth(), result.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
            return result;
        }
        int border = Math.max(1, Math.min(picture.getWidth(), picture.getHeight()) * 4 / 100);
        Bitmap result = Bitmap.createBitmap(picture.getWidth() + border * 2, picture.getHeight() + border * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(frame.getColor());
        canvas.drawBitmap(picture, border, border, null);
        return result;
    }

    /**
     * The first picture unpacked into unzipPath; null when there is none.
     */
    public static Bitmap findFrameImage(String unzipPath) {
        File[] files = new File(unzipPath).listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (name.endsWith(".png") || name.endsWith(".webp")) {
                return BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        }
        return null;
    }
}
