/*
 * Custom slider that draws a track, a thumb with an optional overlay, optional tick lines and a
 * label while pressed, laid out horizontally or vertically and mirrored for right-to-left layouts.
 * The constructor reads styled attributes, and layoutThumb() turns the view size, padding and
 * progress into trackRect, progressRect and thumbRect, which onDraw() and the touch code then
 * read. Every progress change passes through setProgressInternal(), which clamps it, lays the
 * rects out again, redraws and notifies the listener. Touch input either jumps to the touched
 * point or moves progress by the distance from the finger to the current progress edge.
 * Programmatic changes may instead animate through the progressInner property.
 */
package com.prisario.gallery.module.video.play.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.core.graphics.drawable.DrawableCompat;

import util.ViewUtils;
import util.DebugConfig;
import util.ColorTintUtils;
import util.DensityUtils;

import theme.ThemeDrawables;

import app.resources.StyleableIds;

public class SeekBar extends View {
    /**
     * May be null; every callback site checks it first.
     */
    protected OnSeekBarChangeListener listener;
    protected boolean vertical = false;
    /**
     * 绘制等分线
     */
    protected boolean showTicks = false;
    /**
     * 最大值
     */
    protected int max = 100;
    /**
     * setProgressInternal() clamps this to 0..max.
     */
    protected int progress = 0;
    protected Drawable thumbDrawable;
    protected Drawable thumbOverlay;
    /**
     * Pixels trimmed from each side of thumbRect to place thumbOverlay.
     */
    protected int thumbInset = 0;
    protected Drawable trackDrawable;
    /**
     * 动画
     */
    protected ObjectAnimator progressAnimator;

    /**
     * These rects are recomputed by layoutThumb() and reused on every draw instead of being
     * allocated.
     */
    protected final Rect trackRect = new Rect();
    protected final Rect progressRect = new Rect();
    protected final Rect thumbRect = new Rect();
    protected final Rect insetRect = new Rect();
    protected final Rect contentRect = new Rect();
    /**
     * Zero means layoutThumb() takes a quarter of the view height, in both orientations, on first
     * layout and keeps it.
     */
    protected int trackThickness = 0;
    /**
     * Stays true until the first non-animated setProgressAnimated() call, so the first progress
     * set never animates.
     */
    protected boolean firstLayout = true;
    /**
     * Own pressed flag; isPressed() and setPressed() use it instead of View's state.
     */
    protected boolean pressed;
    /**
     * When false, a press must start on the thumb.
     */
    protected boolean tapToSeek = true;
    /**
     * 值 1 跳转到触摸点，其它值按拖动距离递增或递减
     */
    protected int touchMode = 0;
    /**
     * 绘制泡泡的文字
     */
    protected Paint textPaint;
    /**
     * 绘制等分的线条
     */
    protected Paint tickPaint;
    protected float textSize;

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Resources.obtainAttributes reads only the given attributes and does not resolve theme
        // references.
        TypedArray arr = getResources().obtainAttributes(attrs, StyleableIds.SEEK_BAR_ATTRS);

        thumbDrawable = arr.getDrawable(StyleableIds.THUMB);
        thumbOverlay = arr.getDrawable(StyleableIds.THUMB_OVERLAY);
        thumbInset = (int) arr.getDimension(StyleableIds.THUMB_INSET, thumbInset);
        trackDrawable = arr.getDrawable(StyleableIds.TRACK);
        progress = arr.getInt(StyleableIds.PROGRESS, progress);
        trackThickness = arr.getDimensionPixelOffset(StyleableIds.TRACK_HEIGHT, trackThickness);
        max = arr.getInt(StyleableIds.MAX, max);
        vertical = arr.getBoolean(StyleableIds.VERTICAL, vertical);
        tapToSeek = arr.getBoolean(StyleableIds.TAP_TO_SEEK, tapToSeek);
        showTicks = arr.getBoolean(StyleableIds.SHOW_TICKS, showTicks);
        textSize = arr.getDimension(StyleableIds.TEXT_SIZE, DensityUtils.spToPx(context, 20f));
        touchMode = arr.getInt(StyleableIds.TOUCH_MODE, touchMode);

        arr.recycle();
        // Pushes the current enabled state into thumbOverlay through the override below.
        setEnabled(isEnabled());

        // Theme fallbacks when the layout supplies no thumb or track.
        if (thumbDrawable == null) {
            thumbDrawable = ThemeDrawables.createThumb(getContext());
        }
        if (trackDrawable == null) {
            trackDrawable = ThemeDrawables.createTrack(getContext(), false);
        }
    }

    protected void seekToPoint(float x, float y) {
        // Horizontal taps within 8px of the thumb do nothing, so grabbing the thumb does not make
        // it jump. Example: track left 20, width 400, max 100 and x = 220 give (200 / 400) * 100 =
        // 50; in RTL the distance is measured from the right end.
        if (!vertical && (x < thumbRect.left - 8 || x > thumbRect.right + 8)) {
            setProgressInternal(
                    ViewUtils.isRtl(this) ? (int) ((trackRect.right - x) / trackRect.width() * max) : (int) ((x - trackRect.left) / trackRect.width() * max), true);
            return;
        }
        // Vertical taps map the distance above the bottom, less one thumb height, onto the track
        // height less one thumb height, with no slack around the thumb.
        if (vertical && (y < thumbRect.top || y > thumbRect.bottom)) {
            setProgressInternal((int) ((trackRect.bottom - thumbRect.height() - y) / (trackRect
                    .height() - thumbRect.height()) * max), true);
        }
    }

    /**
     * Returns true when the movement still amounts to a step after rounding. Example: dx 12, max
     * 100 and track width 400 give round(3.0) = 3.
     */
    protected boolean dragBy(float dx, float dy) {
        int change = 0;
        if (!vertical) {
            change = Math.round(dx * max / trackRect.width());
            // In RTL, moving right lowers progress.
            if (ViewUtils.isRtl(this)) change *= -1;
        } else {
            // Negated because screen y grows downward while progress grows upward.
            change = -Math.round(dy * max / trackRect.height());
        }
        if (change != 0) {
            setProgressInternal(progress + change, true);
            return true;
        }
        return false;
    }

    protected void drawTicks(Canvas canvas) {
        if (!showTicks) return;
        if (tickPaint == null) {
            tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tickPaint.setStyle(Paint.Style.STROKE);
            tickPaint.setStrokeWidth(1);
            tickPaint.setColor(0xff434347);
        }
        float startX = getPaddingStart();
        float endX = getWidth() - getPaddingEnd();
        // Short lines span the middle half of the padded width; with width 400 and no padding they
        // run from 100 to 300.
        float midStartX = getPaddingStart() + (getWidth() - getPaddingStart() - getPaddingEnd()) / 4f;
        float midEndX = midStartX + (getWidth() - getPaddingStart() - getPaddingEnd()) / 2f;
        float tickPointOffsetY = thumbRect.height() / 2f;
        float startY = tickPointOffsetY + trackRect.top;
        // 31 horizontal lines split the span into 30 gaps; every fifth line is full width and the
        // rest use the middle half.
        float offsetY = (trackRect.height() - 2 * startY) / 30f;
        for (int i = 0; i < 31; i++, startY += offsetY) {
            if (i % 5 == 0) {
                canvas.drawLine(startX, startY, endX, startY, tickPaint);
            } else {
                canvas.drawLine(midStartX, startY, midEndX, startY, tickPaint);
            }
        }
    }

    protected void drawTrack(Canvas canvas) {
        if (trackDrawable != null) {
            // A plain drawable is stretched over the whole track, while a LayerDrawable has its
            // background and progress layers drawn separately.
            if (!(trackDrawable instanceof LayerDrawable)) {
                trackDrawable.setBounds(trackRect);
                trackDrawable.draw(canvas);
            } else {
                LayerDrawable trackDrawable = (LayerDrawable) this.trackDrawable;
                Drawable background = trackDrawable.findDrawableByLayerId(android.R.id.background);
                if (background != null) {
                    background.setBounds(trackRect);
                    background.draw(canvas);
                }

                Drawable progress = trackDrawable.findDrawableByLayerId(android.R.id.progress);
                if (progress != null) {
                    if (!isEnabled()) {
                        progress.setState(ColorTintUtils.STATE_DISABLED);
                    } else {
                        progress.setState(ColorTintUtils.STATE_ENABLED);
                    }
                    // A ClipDrawable keeps the full track bounds and clips by level, where 10000
                    // shows everything, so progress 30 of 100 gives level 3000. Any other progress
                    // layer gets progressRect instead.
                    if (progress instanceof ClipDrawable) {
                        progress.setBounds(trackRect);
                        if (!vertical) {
                            progress.setLevel((int) (this.progress * 10000f / max));
                        } else {
                            progress.setLevel((int) (this.progress * 10000f / max));
                        }
                    } else {
                        progress.setBounds(progressRect);
                    }
                    progress.draw(canvas);
                }
            }
        }
    }

    protected void drawBubbleText(Canvas canvas) {
        // The label shows only while pressed and only when formatLabel() returns text.
        if (!isPressed()) {
            return;
        }
        String name = formatLabel();
        if (name == null) return;
        // Created once on first use, with textSize as it is at that moment.
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(0xffffffff);
            textPaint.setTextSize(textSize);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        float x;
        float y;
        if (vertical) {
            float textSize = textPaint.getTextSize();
            x = getWidth() / 2f;
            float t = getPaddingTop() + textSize / 2f + 8;
            // Puts the label 16px above the thumb, but no higher than the top padding allows.
            t = Math.max(t, thumbRect.top - 16 - textSize / 2);
            y = DensityUtils.getCenteredBaseline(textPaint, t);
        } else {
            float textWidth = textPaint.measureText(name);
            float t = getWidth() - getPaddingEnd();
            // Puts the label 16px right of the thumb, clamped to end 8px before the end padding.
            // Example: width 500, no padding, text width 40 and thumb right 300 give min(472, 336)
            // = 336.
            x = Math.min(t - textWidth / 2 - 8, thumbRect.right + 16 + textWidth / 2);
            y = DensityUtils.getCenteredBaseline(textPaint, getHeight() / 2f);
        }
        canvas.drawText(name, x, y, textPaint);
    }

    protected void drawThumb(Canvas canvas) {
        if (thumbDrawable != null) {
            // State priority is disabled, then pressed, then enabled; the overlay below follows
            // the same order.
            if (!isEnabled()) {
                thumbDrawable.setState(ColorTintUtils.STATE_DISABLED);
            } else if (isPressed()) {
                thumbDrawable.setState(ColorTintUtils.STATE_PRESSED);
            } else {
                thumbDrawable.setState(ColorTintUtils.STATE_ENABLED);
            }
            thumbDrawable.setBounds(thumbRect);
            thumbDrawable.draw(canvas);
        }
        if (thumbOverlay != null) {
            if (!isEnabled()) {
                thumbOverlay.setState(ColorTintUtils.STATE_DISABLED);
            } else if (isPressed()) {
                thumbOverlay.setState(ColorTintUtils.STATE_PRESSED);
            } else {
                thumbOverlay.setState(ColorTintUtils.STATE_ENABLED);
            }
            // insetRect is reused, so drawing the overlay allocates nothing.
            insetRect.set(thumbRect);
            insetRect.inset(thumbInset, thumbInset);
            thumbOverlay.setBounds(insetRect);
            thumbOverlay.draw(canvas);
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * 把当前进度换算到 startValue 与 endValue 之间，返回带符号的标签文字
     */
    protected String formatLabel() {
        // No label when both bounds are zero or the range is empty or inverted. Example: start
        // -50, end 50 and progress 75 of 100 give -50 + 0.75 * 100 = 25, shown as "+25", or "25+"
        // in RTL; the int cast truncates toward zero.
        if (startValue == 0 && endValue == 0) return null;
        if (startValue >= endValue) return null;
        int value = (int) (startValue + progress / (float) max * (endValue - startValue));
        if (value == 0) return "0";
        if (ViewUtils.isRtl(this)) {
            int abs = Math.abs(value);
            return value > 0 ? abs + "+" : abs + "-";
        }
        return value > 0 ? "+" + value : String.valueOf(value);
    }

    public boolean isVertical() {
        return vertical;
    }

    @Override
    public boolean isPressed() {
        return pressed;
    }

    public void setMax(int max) {
        // Values below 1 become 100, so max is never zero in the divisions elsewhere; progress is
        // trimmed here without notifying the listener.
        if (max < 1) max = 100;
        if (this.max == max) return;
        this.max = max;
        if (this.progress > max) this.progress = max;
        layoutThumb(getWidth(), getHeight());
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
    }

    public void setProgress(int progress) {
        setProgressAnimated(progress, false);
    }

    public void setProgressAnimated(int progress, boolean needAnimator) {
        // Animates only when asked and after firstLayout is cleared, so the first call always
        // jumps straight to the value.
        if (needAnimator && !firstLayout) {
            if (progressAnimator != null
                    && (progressAnimator.isRunning() || progressAnimator.isStarted())) {
                progressAnimator.cancel();
            }
            // ObjectAnimator finds setProgressInner() at run time from the name "progressInner";
            // @Keep stops code shrinking from removing it.
            progressAnimator = ObjectAnimator.ofInt(this, "progressInner", this.progress, progress);
            progressAnimator.setDuration(800L);
            progressAnimator.start();
        } else {
            if (progressAnimator != null) progressAnimator.cancel();
            firstLayout = false;
            setProgressInternal(progress, false);
        }
    }

    @Keep
    public void setProgressInner(int progress) {
        setProgressInternal(progress, false);
    }

    protected void setProgressInternal(int progress, boolean fromUser) {
        if (progress < 0) progress = 0;
        if (progress > max) progress = max;
        // User input cancels any running animation so it cannot overwrite the touch.
        if (fromUser && progressAnimator != null) progressAnimator.cancel();
        // Only user changes skip an unchanged value; programmatic calls still lay out and notify
        // with fromUser false.
        if (fromUser && this.progress == progress) {
            return;
        }
        this.progress = progress;
        layoutThumb(getWidth(), getHeight());
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    protected void layoutThumb(int w, int h) {
        // Before the first layout the size is zero, and the rects stay as they were.
        if (w == 0 || h == 0) return;
        if (trackThickness == 0) {
            trackThickness = h / 4;
        }
        contentRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(),
                h - getPaddingBottom());
        float offset = 0;
        float scale = 0f;
        if (max > 0) scale = progress / (float) max;
        if (!vertical) {
            // Horizontally, the thumb is as tall as the content area and as wide as its drawable's
            // aspect ratio gives.
            offset = contentRect.height();
            if (thumbDrawable != null) {
                offset = (int) (thumbDrawable.getIntrinsicWidth() / (float) thumbDrawable
                        .getIntrinsicHeight() * offset);
            }
            trackRect.set(contentRect);
            // The track is inset by half a thumb width, so the thumb's center stays inside the
            // content at 0 and at max. Example: content 400x40, a square thumb and thickness 10
            // give track x 20..380 and y 15..25; progress 50 of 100 puts progressRect.right at 200
            // and the thumb at 180..220.
            trackRect.inset((int) (offset / 2), (contentRect.height() - trackThickness) / 2);
            progressRect.set(trackRect);
            if (ViewUtils.isRtl(this)) {
                progressRect.left = (int) (trackRect.right - trackRect.width() * scale);
            } else {
                progressRect.right = (int) (trackRect.left + trackRect.width() * scale);
            }
            thumbRect.set(0, 0, (int) offset, contentRect.height());
            if (ViewUtils.isRtl(this)) {
                thumbRect.offsetTo(progressRect.left - (int) (offset / 2), trackRect.centerY() - thumbRect
                        .height() / 2);
            } else {
                thumbRect.offsetTo(progressRect.right - (int) (offset / 2), trackRect.centerY() - thumbRect
                        .height() / 2);
            }

        } else {
            offset = contentRect.width();
            if (thumbDrawable != null) {
                offset = (int) (thumbDrawable.getIntrinsicHeight() / (float) thumbDrawable
                        .getIntrinsicWidth() * offset);
            }
            trackRect.set(contentRect);
            trackRect.inset((contentRect.width() - trackThickness) / 2, (int) (offset / 2));
            progressRect.set(trackRect);
            // Vertical progress grows upward from the bottom of the track.
            progressRect.top = (int) (trackRect.bottom - trackRect.height() * scale);
            thumbRect.set(0, 0, contentRect.width(), (int) offset);
            thumbRect.offsetTo(trackRect.centerX() - thumbRect.width() / 2, progressRect.top - (int)
                    (offset / 2));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTicks(canvas);
        drawTrack(canvas);
        drawThumb(canvas);
        drawBubbleText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the view's layout direction to the drawables so they mirror in RTL.
        if (thumbDrawable != null) DrawableCompat.setLayoutDirection(thumbDrawable, getLayoutDirection());

        if (thumbOverlay != null) DrawableCompat.setLayoutDirection(thumbOverlay, getLayoutDirection());

        if (trackDrawable != null) DrawableCompat.setLayoutDirection(trackDrawable, getLayoutDirection());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldh) {
        // The rects depend on the size, so they are recomputed on every size change.
        layoutThumb(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, events are not consumed.
        if (!isEnabled()) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (DebugConfig.DEBUG)
                Log.e("SeekBar", "onTouchEvent :" + ViewUtils.isRtl(this));
            if (tapToSeek) {
                setPressed(true);
                seekToPoint(event.getX(), event.getY());
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
            } else {
                // Without tapToSeek, a press counts only when it lands on the thumb; elsewhere
                // pressed stays false and moves are ignored.
                if (thumbRect.contains((int) event.getX(), (int) event.getY())) {
                    setPressed(true);
                    if (listener != null) {
                        listener.onStartTrackingTouch(this);
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (pressed) {
                if (touchMode == 1) {// 跳转到指定点
                    seekToPoint(event.getX(), event.getY());
                } else {// 递增或者递减 显示文字
                    // The drag is measured from the current progress edge rather than from the
                    // last event, so progress keeps moving toward the finger.
                    float px = 0;
                    float py = 0;
                    if (isVertical()) {// 垂直
                        px = progressRect.centerX();
                        py = progressRect.top;
                    } else {
                        // 水平
                        if (ViewUtils.isRtl(this)) {
                            px = progressRect.left;
                        } else {
                            px = progressRect.right;
                        }
                        py = progressRect.centerY();
                    }
                    dragBy(event.getX() - px, event.getY() - py);
                }
            }
        } else {
            // Any other action, including up and cancel, ends a press and reports the stop once.
            if (pressed) {
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
            }
        }
        // Consuming every event while enabled keeps later moves and the release coming to this
        // view.
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Updates the overlay state right away instead of waiting for the next draw.
        if (thumbOverlay != null) thumbOverlay.setState(enabled ? ColorTintUtils.STATE_ENABLED : ColorTintUtils.STATE_DISABLED);
        super.setEnabled(enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Does not call super, so View's own pressed state is left unchanged; invalidate() redraws
        // the thumb state and the label.
        this.pressed = pressed;
        invalidate();

    }

    /**
     * 标签取值范围的起点
     */
    protected int startValue;
    /**
     * 标签取值范围的终点
     */
    protected int endValue;


    /**
     * onProgressChanged follows each accepted change, while start and stop bracket a press.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekbar);

        void onStopTrackingTouch(SeekBar seekbar);
    }
}
