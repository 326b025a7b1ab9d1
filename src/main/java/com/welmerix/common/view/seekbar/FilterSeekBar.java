/*
 * Draws a seek bar whose track and thumb ring are either flat colors or a horizontal color
 * gradient, chosen by gradientMode. Mode 0 paints a flat track, a progress fill and a touch shadow
 * with one reused Paint; any other value paints a gradient track and a gradient ring around the
 * thumb, with no fill. The gradient shader spans the view's width and is rebuilt in onSizeChanged
 * together with trackRect. Right-to-left layouts either compute mirrored fill bounds or flip the
 * canvas about the view's center. A ValueAnimator fades the value bubble above the thumb in and
 * out as touches start and end.
 */
package com.welmerix.common.view.seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

import util.DensityUtils;

import res.SeekBarAttrs;

import ui.LayoutUtils;

public class FilterSeekBar extends SeekBar implements ValueAnimator.AnimatorUpdateListener {
    private final boolean fadeEnabled, textCircle;

    /**
     * trackRect copies trackBounds in onSizeChanged; until then it is empty, so the track draws
     * nothing.
     */
    private final RectF trackRect = new RectF();
    private final RectF progressRect = new RectF();

    /**
     * Shared by the track, progress, shadow and thumb draws; each sets its own color immediately
     * before drawing, so every setColor must stay paired with its draw.
     */
    private final Paint trackPaint;// 背景、进度和滑块
    private final Paint gradientPaint;// 渐变背景和滑块
    /**
     * Kept so onSizeChanged can rebuild the shader at the new width.
     */
    private int[] gradientColors;// 渐变颜色
    private int gradientMode; // 渐变模式   0：单一颜色，其他：渐变
    private Paint textPaint;// 进度文字绘制
    private Rect textBounds;// 文字边界

    private ValueAnimator fadeAnimator;
    private int backgroundTrackColor, progressColor, thumbColor, thumbShadowColor;
    private int textRadius, textOffset, textColor, textBackgroundColor;

    public FilterSeekBar(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public FilterSeekBar(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        TypedArray array = context.obtainStyledAttributes(attr, SeekBarAttrs.filterSeekBar);
        bidirectional = array.getBoolean(SeekBarAttrs.filterSeekBarBidirectional, false);
        max = array.getInt(SeekBarAttrs.filterSeekBarMax, 100);
        progress = array.getInt(SeekBarAttrs.filterSeekBarProgress, 50);

        trackHeight = (int) array.getDimension(SeekBarAttrs.filterSeekBarTrackHeight, DensityUtils.dpToPx(context, 3));
        trackRadius = (int) array.getDimension(SeekBarAttrs.filterSeekBarTrackRadius, DensityUtils.dpToPx(context, 1.5f));

        thumbRadius = (int) array.getDimension(SeekBarAttrs.filterSeekBarThumbRadius, DensityUtils.dpToPx(context, 10));
        thumbShadowRadius = thumbRadius + DensityUtils.dpToPx(context, 3);

        backgroundTrackColor = array.getInt(SeekBarAttrs.filterSeekBarBackgroundColor, 0x8affffff);
        progressColor = array.getInt(SeekBarAttrs.filterSeekBarProgressColor, 0xffffffff);
        thumbColor = array.getInt(SeekBarAttrs.filterSeekBarThumbColor, 0xffffffff);
        thumbShadowColor = ColorUtils.setAlphaComponent(thumbColor, 128);

        fadeEnabled = array.getBoolean(SeekBarAttrs.filterSeekBarShowText, false);
        textCircle = array.getBoolean(SeekBarAttrs.filterSeekBarTextCircle, true);
        textBackgroundColor = array.getColor(SeekBarAttrs.filterSeekBarTextBackgroundColor, 0xff414141);
        textColor = array.getColor(SeekBarAttrs.filterSeekBarTextColor, Color.WHITE);
        textOffset = (int) array.getDimension(SeekBarAttrs.filterSeekBarTextOffset, DensityUtils.dpToPx(context, 12));
        array.recycle();
        // Text and bubble start at alpha 0, so nothing shows until a touch fades them in.
        textBackgroundColor = ColorUtils.setAlphaComponent(textBackgroundColor, 0);
        textColor = ColorUtils.setAlphaComponent(textColor, 0);

        // 组件绘制对象
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 绘制对象
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Default colors until setGradientColors is called; gradientPaint gets no shader until
        // onSizeChanged first calls setGradientColors.
        gradientColors = new int[]{0xff0000ff, 0xffff0000};

        if (fadeEnabled) {
            textPaint = new Paint();
            textPaint.setTextSize(DensityUtils.spToPx(context, 12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(0xff00ffff);
            textPaint.setAntiAlias(true);
            textBounds = new Rect();

            // Values are set in onTouchStateChanged right before each start.
            fadeAnimator = ValueAnimator.ofInt();
            fadeAnimator.addUpdateListener(this);

            textRadius = DensityUtils.dpToPx(context, 14);
        }
    }

    @Override
    protected void onTouchStateChanged(boolean isStart) {
        // Each start jumps to its fixed start value, so a fade interrupted midway restarts from
        // its edge, 0 or 255.
        if (fadeEnabled) {
            if (isStart) {// show
                fadeAnimator.setIntValues(0, 255);
            } else {// hide
                fadeAnimator.setIntValues(255, 0);
            }
            fadeAnimator.start();
        }
    }

    @Override
    protected void drawTrack(Canvas canvas) {
        // 绘制进度背景
        switch (gradientMode) {
            case 0: // 单一颜色
            {
                trackPaint.setColor(backgroundTrackColor);
                // 绘制背景
                canvas.drawRoundRect(trackRect, trackRadius, trackRadius, trackPaint);
            }
            break;
            default: // 渐变
            {
                // Flipping the canvas horizontally about the view's center reverses the gradient,
                // putting its first color at the right. The track rect maps onto itself only when
                // it is centered in the view.
                if (LayoutUtils.isRtl()) {
                    canvas.save();
                    canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
                    canvas.drawRoundRect(trackRect, trackRadius, trackRadius, gradientPaint);
                    canvas.restore();
                } else {
                    canvas.drawRoundRect(trackRect, trackRadius, trackRadius, gradientPaint);
                }
            }
            break;
        }
    }

    @Override
    protected void drawProgressText(Canvas canvas) {
        // 绘制文字
        if (!fadeEnabled) {
            return;
        }

        // A bidirectional bar shows the offset from the midpoint: max 200 and progress 150 give
        // "50".
        String progressText = String.valueOf(progress - (bidirectional ? max / 2 : 0));
        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);
        textPaint.setColor(textBackgroundColor);
        // 执行文字绘制模式
        float textX = thumbBounds.centerX();
        // The bubble's center sits textRadius plus textOffset above the thumb's top edge.
        float textY = thumbBounds.top - textRadius - textOffset;
        if (textCircle) {
            // 绘制背景，顺带需要关闭绘制模式
            canvas.drawCircle(textX, textY, textRadius, textPaint);
            textPaint.setFakeBoldText(false);
        } else {
            // 需要显示绘制模式
            textPaint.setFakeBoldText(true);
        }

        // 绘制文字
        textPaint.setColor(textColor);
        // Half the measured text height is added to the baseline so the glyphs sit roughly
        // centered on textY.
        canvas.drawText(progressText, textX, textY + textBounds.height() / 2f, textPaint);
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        // 绘制进度
        switch (gradientMode) {
            case 0: // 单一颜色
            {
                trackPaint.setColor(progressColor);// 进度的颜色
                // Right-to-left example with a track from 0 to 200 and max 100: progress 75 fills
                // 50..100 (right minus 150, up to the center) and progress 25 fills 100..150. It
                // is drawn with square corners, unlike the rounded one-way fill.
                if (bidirectional) { // 双向进度条
                    // 设置进度背景边界
                    if (progress > max / 2) { // 大于一半开始填充
                        if (LayoutUtils.isRtl()) {
                            progressRect.set(trackBounds.right - progress * 1.f / max * trackBounds.width(), trackBounds.top, trackBounds.centerX(), trackBounds.bottom);
                        } else {
                            progressRect.set(trackBounds.centerX(), trackBounds.top, trackBounds.left + progress * 1.f / max * trackBounds.width(), trackBounds.bottom);
                        }
                    } else {
                        if (LayoutUtils.isRtl()) {
                            progressRect.set(trackBounds.centerX(), trackBounds.top, trackBounds.right - progress * 1.f / max * trackBounds.width(), trackBounds.bottom);
                        } else {
                            progressRect.set(trackBounds.left + progress * 1.f / max * trackBounds.width(), trackBounds.top, trackBounds.centerX(), trackBounds.bottom);
                        }
                    }
                    // 绘制进度
                    canvas.drawRect(progressRect, trackPaint);
                } else { // 普通进度条
                    // 设置进度背景边界
                    if (LayoutUtils.isRtl()) {
                        progressRect.set(trackBounds.right - progress * 1.f / max * trackBounds.width(), trackBounds.top, trackBounds.right, trackBounds.bottom);
                    } else {
                        progressRect.set(trackBounds.left, trackBounds.top, trackBounds.left + progress * 1.f / max * trackBounds.width(), trackBounds.bottom);
                    }
                    // 绘制进度
                    canvas.drawRoundRect(progressRect, trackRadius, trackRadius, trackPaint);
                }
            }
            break;
            // Gradient mode draws no separate fill; only the thumb's position marks the value.
            default: // 渐变
                break;
        }
    }

    @Override
    protected void drawThumb(Canvas canvas) {
        switch (gradientMode) {
            case 0: // 单一颜色
            {
                // In flat mode the shadow appears only while touching.
                if (touching) { // 触摸状态，绘制滑块阴影
                    trackPaint.setColor(thumbShadowColor);
                    canvas.drawCircle(thumbBounds.centerX(), thumbBounds.centerY(), thumbShadowRadius, trackPaint);
                }
            }
            break;
            default: // 渐变
            {
                // The ring is drawn on the flipped canvas so it picks up the mirrored gradient.
                // The flip maps x to getWidth() − x, so the center is first shifted by 2(progress
                // − max/2)/max of the track width; max 100, progress 75 and width 200 give +100
                // px.
                if (LayoutUtils.isRtl()) {
                    canvas.save();
                    canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
                    // 绘制滑块
                    canvas.drawCircle(thumbBounds.centerX() + 2f * (progress - max / 2f) / max * trackBounds.width(), thumbBounds.centerY(), thumbShadowRadius, gradientPaint);
                    canvas.restore();
                } else {
                    // 绘制滑块
                    canvas.drawCircle(thumbBounds.centerX(), thumbBounds.centerY(), thumbShadowRadius, gradientPaint);
                }
            }
            break;
        }
        // 绘制滑块
        trackPaint.setColor(thumbColor);
        canvas.drawCircle(thumbBounds.centerX(), thumbBounds.centerY(), thumbRadius, trackPaint);
    }

    /**
     * Returns a fresh array on each call, so callers may change it before passing it to
     * setGradientColors; these getters apply nothing themselves.
     */
    public int[] getStartGradientColors() {
        return new int[]{0xff4a4cc3, 0xffffb900};
    }

    /**
     * The first and last colors are the same, so the hue sequence closes into a loop across the
     * track.
     */
    public int[] getRainbowGradientColors() {
        return new int[]{
                0xffff0000, // red
                0xfffffe00, // yellowish
                0xff01ff00, // greenish
                0xff00fdff, // cyanish
                0xff0100ff,
                0xfffe00ff,
                0xffff0000
        };
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int alpha = (int) animation.getAnimatedValue();
        textColor = Color.argb(alpha, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        textBackgroundColor = Color.argb(alpha, Color.red(textBackgroundColor), Color.green(textBackgroundColor), Color.blue(textBackgroundColor));
        // While pressed, the new alpha is only stored and appears on the next draw.
        if (!isPressed()) {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // trackRect is refreshed first, then the shader is rebuilt for the new width from the
        // stored colors.
        trackRect.set(trackBounds.left, trackBounds.top, trackBounds.right, trackBounds.bottom);
        setGradientColors(gradientColors);
    }

    public void setGradientColors(@ColorInt int... colors) {
        this.gradientColors = colors;
        // The gradient runs from x 0 to the current view width with evenly spaced stops, since
        // positions are null; LinearGradient needs at least two colors. No redraw is requested
        // here, and a call made before layout is rebuilt by onSizeChanged.
        LinearGradient linearGradient = new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.MIRROR);
        gradientPaint.setShader(linearGradient);
    }

    public void setGradientMode(int mode) {
        // Any nonzero value selects the gradient paths, and 0 selects flat colors.
        gradientMode = mode;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        // This color is used only by the flat track in mode 0; the View background is unchanged
        // because super is not called.
        backgroundTrackColor = color;
        invalidate();
    }
}
