/*
 * Draws the inherited spinning arc in the accent color of the theme active at construction,
 * centered in and scaled to its bounds.
 */
package loading;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import drawable.SpinningArcDrawable;
import theme.ThemeManager;

/**
 * A background that draws a spinning arc in the theme's accent color at its center while it is
 * started.
 */
public class LoadingAnimation extends SpinningArcDrawable {
    private final RectF arcBounds = new RectF();

    public LoadingAnimation() {
        paint.setColor(ThemeManager.getInstance().getStyle().getAccentColor());
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The arc's radius is an eighth of the shorter side. Bounds of 160 by 96 give radius 12, a
        // 2 px stroke and a 24 by 24 arc box at the center; empty bounds draw nothing.
        float size = Math.min(bounds.width(), bounds.height()) / 8f;
        if (size <= 0) {
            return;
        }
        paint.setStrokeWidth(size / 6f);
        arcBounds.set(bounds.exactCenterX() - size, bounds.exactCenterY() - size, bounds.exactCenterX() + size, bounds.exactCenterY() + size);
        canvas.drawArc(arcBounds, angle, 270f, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
