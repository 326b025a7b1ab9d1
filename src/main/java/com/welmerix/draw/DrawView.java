/*
 * Draws strokes onto a picture that is fitted and centred in the view. Touch points are turned
 * into picture coordinates, so every stroke is stored at the picture's scale. While the finger is
 * down, the stroke is only drawn over canvasBitmap. On lift it is painted into canvasBitmap and
 * added as a step to the shared DoodleManager. redrawSteps and createResultBitmap both rebuild
 * from the source bitmap plus that step list, so undo, redo and export all match.
 */
package com.welmerix.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.doodle.BrushConfig;
import app.doodle.DoodleManager;
import app.pen.Pen;

/**
 * Paints strokes on a picture with the current pen (mosaic, blur, brush...). The picture is
 * fitted into the view; strokes are kept in picture coordinates as the doodle manager's steps, so
 * undo and redo redraw them and the result is made at the picture's full size.
 */
public class DrawView extends View {
    private final Matrix toView = new Matrix();
    private final Matrix toPicture = new Matrix();
    private final RectF pictureRect = new RectF();
    private final float[] point = new float[2];
    /**
     * Never drawn on; each replay starts from it.
     */
    private Bitmap source;
    /**
     * Display copy holding the source plus every finished stroke; drawCanvas draws into it.
     */
    private Bitmap canvasBitmap;
    private Canvas drawCanvas;
    private BrushConfig brushConfig;
    private Pen pen;
    private boolean touchEnabled;
    /**
     * Stroke in progress, drawn by onDraw over canvasBitmap until the finger lifts.
     */
    private Path currentPath;
    private Paint currentPaint;
    private float lastX;
    private float lastY;

    public DrawView(Context context) {
        super(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setBrushConfig(BrushConfig brushConfig) {
        this.brushConfig = brushConfig;
    }

    public void setPen(Pen pen) {
        this.pen = pen;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.source = bitmap;
        // A mutable copy is needed so a Canvas can draw into it.
        canvasBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawCanvas = new Canvas(canvasBitmap);
        // Replays the steps the manager already holds onto the new copy.
        redrawSteps();
        // Does nothing until the view has a size; onSizeChanged sets the matrix later.
        updateMatrix();
    }

    /** Draws the picture again with the strokes in force, after an undo or redo. */
    public void applyStep(DoodleManager.Step step) {
        // Redraws from the manager's full list; the step argument is not read.
        redrawSteps();
    }

    private void redrawSteps() {
        if (drawCanvas == null) {
            return;
        }
        // Clears the bitmap, then draws the source and then each step in list order, so later
        // strokes cover earlier ones.
        canvasBitmap.eraseColor(Color.TRANSPARENT);
        drawCanvas.drawBitmap(source, 0, 0, null);
        for (DoodleManager.Step step : DoodleManager.getInstance().getSteps()) {
            drawCanvas.drawPath(step.getPath(), step.getPaint());
        }
        invalidate();
    }

    /** The picture with every stroke, at full size. */
    public Bitmap createResultBitmap() {
        // Rebuilt from the source and the step list, not from canvasBitmap.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        for (DoodleManager.Step step : DoodleManager.getInstance().getSteps()) {
            canvas.drawPath(step.getPath(), step.getPaint());
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        if (source == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        pictureRect.set(0, 0, source.getWidth(), source.getHeight());
        // Fits the picture keeping its shape and centres it: a 2000 x 1000 picture in a 1000 x
        // 1000 view gets scale 0.5 and a top offset of 250.
        toView.setRectToRect(pictureRect, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        toView.invert(toPicture);
        invalidate();
    }

    private float scale() {
        float[] values = new float[9];
        toView.getValues(values);
        // The horizontal scale of the fit; 1 is used instead of 0 to avoid dividing by zero.
        return values[Matrix.MSCALE_X] == 0 ? 1f : values[Matrix.MSCALE_X];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvasBitmap == null) {
            return;
        }
        canvas.save();
        // With toView applied, the bitmap and the current path, both in picture coordinates, are
        // drawn at view scale.
        canvas.concat(toView);
        canvas.drawBitmap(canvasBitmap, 0, 0, null);
        if (currentPath != null) {
            canvas.drawPath(currentPath, currentPaint);
        }
        canvas.restore();
    }

    /**
     * Returns the shared point array, which the next call overwrites.
     */
    private float[] toPicture(MotionEvent event) {
        point[0] = event.getX();
        point[1] = event.getY();
        toPicture.mapPoints(point);
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || source == null || pen == null || brushConfig == null) {
            return false;
        }
        float[] p = toPicture(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPaint = pen.createPaint(source);
                currentPaint.setStyle(Paint.Style.STROKE);
                // The brush size is taken in view pixels: size 30 at scale 0.5 gives a 60-pixel
                // stroke in the picture, so the line looks the same width on screen.
                currentPaint.setStrokeWidth(brushConfig.getSize() / scale());
                Paint.Cap cap = brushConfig.isRoundCap() ? Paint.Cap.ROUND : Paint.Cap.SQUARE;
                currentPaint.setStrokeCap(cap);
                currentPaint.setStrokeJoin(Paint.Join.ROUND);
                currentPath = new Path();
                currentPath.moveTo(p[0], p[1]);
                lastX = p[0];
                lastY = p[1];
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentPath == null) {
                    return false;
                }
                if (brushConfig.isSmooth()) {
                    // Smoothing curves toward the midpoint between the previous and the new point,
                    // using the previous point as the control point.
                    currentPath.quadTo(lastX, lastY, (lastX + p[0]) / 2, (lastY + p[1]) / 2);
                } else {
                    currentPath.lineTo(p[0], p[1]);
                }
                lastX = p[0];
                lastY = p[1];
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    // Smoothed paths end at a midpoint, so a line to the lift point completes the
                    // stroke.
                    currentPath.lineTo(p[0], p[1]);
                    drawCanvas.drawPath(currentPath, currentPaint);
                    // The Path and Paint objects themselves become the step; new ones are made on
                    // the next touch-down.
                    DoodleManager.getInstance().addStep(new DoodleManager.Step(currentPath, currentPaint));
                }
                currentPath = null;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped and nothing is recorded.
                currentPath = null;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
