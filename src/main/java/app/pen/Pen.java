package app.pen;

import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * What a doodle stroke paints with.
 */
public interface Pen {
    /**
     * The stroke paint for a picture (source) of the canvas; its width and caps are set by the
     * canvas.
     */
    Paint createPaint(Bitmap source);
}
