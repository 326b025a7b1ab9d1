package filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.List;

/**
 * All the adjustments of the editor, applied together to a picture.
 */
public class AdjustFilterGroup {
    private final List filters;

    public AdjustFilterGroup(List filters) {
        this.filters = filters;
    }

    /** A new picture with every changed adjustment applied; the source itself when none is. */
    public Bitmap apply(Bitmap source) {
        ColorMatrix matrix = new ColorMatrix();
        boolean changed = false;
        for (Object item : filters) {
            AdjustFilter filter = (AdjustFilter) item;
            if (filter.isChanged()) {
                filter.applyTo(matrix);
                changed = true;
            }
        }
        if (!changed || source == null) {
            return source;
        }
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
