/*
 * Draws a download badge centred in the view from two values, state and progress. Each setter
 * stores its value and invalidates, so onDraw repaints. Except in state 3, a dim disc sits behind
 * the badge, and the badge's radius is one sixth of the shorter side, so the badge scales with the
 * view.
 */
package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download state over a resource's thumbnail: 0 not downloaded (a download arrow), 1 waiting (an
 * empty ring), 2 downloading (a ring filled to the progress), 3 downloaded (nothing).
 */
public class DownloadProgressView extends View {
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final Path arrow = new Path();
    private int state;
    private float progress;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke widths are 2 dp, turned into pixels with the screen density.
        float density = getResources().getDisplayMetrics().density;
        dimPaint.setColor(0x66000000);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(2 * density);
        trackPaint.setColor(0x80FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(2 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    /**
     * Colours only the arrow and the progress arc; the track ring keeps its fixed translucent
     * white.
     */
    public void setColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * Expects 0 to 3; any other value draws the dim disc and empty ring, like state 1.
     */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    /**
     * The downloaded fraction, 0 to 1.
     */
    public void setProgress(float progress) {
        // Clamps, so 1.4 becomes 1 and -0.2 becomes 0, and the arc never sweeps past a full turn.
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == 3) {
            return;
        }
        float cx = getWidth() / 2F;
        float cy = getHeight() / 2F;
        // Example: a 120 x 90 view gives radius 15, a dim disc of radius 22.5 and a ring 30 px
        // across.
        float radius = Math.min(getWidth(), getHeight()) / 6F;
        canvas.drawCircle(cx, cy, radius * 1.5F, dimPaint);
        if (state == 0) {
            arrow.reset();
            // The shaft runs from one radius above the centre to 0.6 radius below it, and the two
            // head strokes meet at the shaft's lower tip.
            arrow.moveTo(cx, cy - radius);
            arrow.lineTo(cx, cy + radius * 0.6F);
            arrow.moveTo(cx - radius * 0.6F, cy);
            arrow.lineTo(cx, cy + radius * 0.6F);
            arrow.lineTo(cx + radius * 0.6F, cy);
            canvas.drawPath(arrow, progressPaint);
            return;
        }
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(ring, trackPaint);
        if (state == 2) {
            // Starts at twelve o'clock (-90 degrees) and sweeps clockwise; progress 0.25 sweeps 90
            // degrees.
            canvas.drawArc(ring, -90, 360 * progress, false, progressPaint);
        }
    }
}
