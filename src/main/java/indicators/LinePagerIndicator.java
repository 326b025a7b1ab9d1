/*
 * Draws one rounded bar under the tabs. Its rectangle is recomputed only in onPageScrolled, by
 * interpolating between the current tab's and the next tab's positions. Those positions must first
 * be supplied through onPositionDataProvide. Until then, scroll callbacks are ignored and the bar
 * stays an empty rectangle, so nothing shows. Page-selected and scroll-state callbacks do nothing
 * here.
 */
package indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import abs.IPagerIndicator;
import abs.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A rounded bar that follows the selected tab: it spans the tab's width (less xOffset on each
 * side), is lineHeight tall and sits yOffset above the bottom. It slides between tabs while the
 * pager scrolls.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    /**
     * Empty until onPositionDataProvide supplies the tabs' positions. The list is kept as given.
     */
    private List<PositionData> positions = new ArrayList<>();
    private float lineHeight;
    private float xOffset;
    private float yOffset;
    private float roundRadius;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        // The default bar is 3 dp tall.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * This and the other offset and radius setters do not redraw. They take effect at the next
     * onPageScrolled.
     */
    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions.isEmpty()) {
            return;
        }
        PositionData current = positions.get(Math.min(position, positions.size() - 1));
        // Both indices are clamped, so on the last tab next equals current and the bar does not
        // move.
        PositionData next = positions.get(Math.min(position + 1, positions.size() - 1));
        // With current tab 0 to 100, next tab 100 to 250, xOffset 10 and positionOffset 0.5: left
        // = 10 + 50 = 60 and right = 90 + 75 = 165.
        float left = current.left + xOffset + (next.left - current.left) * positionOffset;
        float right = current.right - xOffset + (next.right - current.right) * positionOffset;
        // The vertical place uses the view's height at scroll time, measured up from the bottom by
        // yOffset.
        lineRect.set(left, getHeight() - lineHeight - yOffset, right, getHeight() - yOffset);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }
}
