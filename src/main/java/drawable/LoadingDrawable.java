package drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A turning arc drawn in the middle of its bounds, for a loading dialog. start() and stop()
 * turn it on and off.
 */
public class LoadingDrawable extends SpinningArcDrawable {
    private final RectF arc = new RectF();

    public LoadingDrawable() {
        paint.setColor(0xFF3F7FFF);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height()) * 0.5f;
        paint.setStrokeWidth(Math.max(2f, size / 10f));
        arc.set(bounds.centerX() - size / 2, bounds.centerY() - size / 2, bounds.centerX() + size / 2, bounds.centerY() + size / 2);
        canvas.drawArc(arc, angle, 270f, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
