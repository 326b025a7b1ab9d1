/*
 * Draws a translucent white disc with a thin white outline in the centre of the view. The disc's
 * diameter follows setPenSize, and each change invalidates so the disc is redrawn at the new size.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the brush at its size (a disc in the middle of the view) while the size is being changed.
 */
public class DoodlePenPreviewView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float penSize;

    public DoodlePenPreviewView(Context context) {
        this(context, null);
    }

    public DoodlePenPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0x80FFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        // The outline is 1 dp wide, turned into pixels by the screen density.
        strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * The brush diameter in pixels.
     */
    public void setPenSize(float penSize) {
        this.penSize = penSize;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both circles share this radius, so the outline traces the edge of the fill; for example,
        // a pen size of 24 px gives a radius of 12 px.
        float radius = penSize / 2;
        canvas.drawCircle(getWidth() / 2F, getHeight() / 2F, radius, fillPaint);
        canvas.drawCircle(getWidth() / 2F, getHeight() / 2F, radius, strokePaint);
    }
}
