/*
 * Draws a seek bar from rounded-rectangle and oval GradientDrawables, with sizes, colors and flags
 * read from styled attributes; position, touch state and bounds come from SeekBar base fields. The
 * overridden hooks paint the track, the progress fill, optional ticks, the thumb and an optional
 * value bubble. The fill is sized from progress/max: it grows from the start edge, or outward from
 * the center when bidirectional, and is mirrored for right-to-left layouts. When text display is
 * on, a ValueAnimator fades the bubble in on touch start and out on touch end by rewriting the
 * alpha of the text colors.
 */
package com.welmerix.common.view.seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.core.graphics.ColorUtils;

import util.DensityUtils;

import res.SeekBarAttrs;

import ui.LayoutUtils;

public class CustomSeekBar extends SeekBar implements ValueAnimator.AnimatorUpdateListener {
    /**
     * fadeEnabled comes from the ShowText attribute; while it is false, textPaint, textBounds and
     * fadeAnimator stay null and every text path returns before touching them. tickPaint likewise
     * stays null unless showTicks is set.
     */
    private final boolean showTicks, fadeEnabled, textCircle;

    private final GradientDrawable backgroundDrawable, progressDrawable, thumbDrawable, thumbShadowDrawable;

    private Paint tickPaint;// 刻度绘制
    private Paint textPaint;// 进度文字绘制
    private Rect textBounds;// 文字边界

    private ValueAnimator fadeAnimator;
    private int backgroundColor, progressColor, thumbColor, thumbShadowColor;
    private int textRadius, textOffset, textColor, textBackgroundColor;

    public CustomSeekBar(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        TypedArray array = context.obtainStyledAttributes(attr, SeekBarAttrs.customSeekBar);
        bidirectional = array.getBoolean(SeekBarAttrs.customSeekBarBidirectional, false);
        max = array.getInt(SeekBarAttrs.customSeekBarMax, 100);
        progress = array.getInt(SeekBarAttrs.customSeekBarProgress, 50);

        trackHeight = (int) array.getDimension(SeekBarAttrs.customSeekBarTrackHeight, DensityUtils.dpToPx(context, 3));
        trackRadius = (int) array.getDimension(SeekBarAttrs.customSeekBarTrackRadius, DensityUtils.dpToPx(context, 1.5f));

        thumbRadius = (int) array.getDimension(SeekBarAttrs.customSeekBarThumbRadius, DensityUtils.dpToPx(context, 10));
        // The shadow's radius is 3dp larger than the thumb's, so a 10dp thumb gets a 13dp shadow.
        thumbShadowRadius = thumbRadius + DensityUtils.dpToPx(context, 3);

        backgroundColor = array.getInt(SeekBarAttrs.customSeekBarBackgroundColor, 0xff888888);
        progressColor = array.getInt(SeekBarAttrs.customSeekBarProgressColor, 0xff0000ff);
        thumbColor = array.getInt(SeekBarAttrs.customSeekBarThumbColor, 0xff0000ff);
        // The shadow reuses the thumb color at alpha 128 of 255.
        thumbShadowColor = ColorUtils.setAlphaComponent(thumbColor, 128);

        showTicks = array.getBoolean(SeekBarAttrs.customSeekBarShowTicks, false);
        fadeEnabled = array.getBoolean(SeekBarAttrs.customSeekBarShowText, false);
        textCircle = array.getBoolean(SeekBarAttrs.customSeekBarTextCircle, true);
        textBackgroundColor = array.getColor(SeekBarAttrs.customSeekBarTextBackgroundColor, 0xff414141);
        textColor = array.getColor(SeekBarAttrs.customSeekBarTextColor, Color.WHITE);
        textOffset = (int) array.getDimension(SeekBarAttrs.customSeekBarTextOffset, DensityUtils.dpToPx(context, 12));
        // Both text colors start fully transparent, so the bubble stays invisible until the fade
        // animator raises alpha on a touch; only the RGB from the attributes is kept.
        textBackgroundColor = ColorUtils.setAlphaComponent(textBackgroundColor, 0);
        textColor = ColorUtils.setAlphaComponent(textColor, 0);
        // 捕获的属性需要 回收
        array.recycle();

        // 进度背景绘制对象
        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setColor(backgroundColor);
        backgroundDrawable.setCornerRadius(trackRadius);

        // 进度绘制对象
        progressDrawable = new GradientDrawable();
        progressDrawable.setShape(GradientDrawable.RECTANGLE);
        progressDrawable.setColor(progressColor);
        progressDrawable.setCornerRadius(trackRadius);

        // 滑块绘制对象
        thumbDrawable = new GradientDrawable();
        thumbDrawable.setShape(GradientDrawable.OVAL);
        thumbDrawable.setColor(thumbColor);
        thumbDrawable.setCornerRadius(thumbRadius);

        // 滑块阴影绘制对象
        thumbShadowDrawable = new GradientDrawable();
        thumbShadowDrawable.setShape(GradientDrawable.OVAL);
        thumbShadowDrawable.setColor(thumbShadowColor);
        thumbShadowDrawable.setCornerRadius(thumbShadowRadius);

        if (showTicks) {
            tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tickPaint.setColor(Color.WHITE);
            tickPaint.setStyle(Paint.Style.FILL);
        }

        if (fadeEnabled) {
            textPaint = new Paint();
            textPaint.setTextSize(DensityUtils.spToPx(context, 12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(0xff00ffff);
            textPaint.setAntiAlias(true);
            textBounds = new Rect();

            // Created without values; onTouchStateChanged supplies start and end values just
            // before each start().
            fadeAnimator = ValueAnimator.ofInt();
            fadeAnimator.addUpdateListener(this);

            textRadius = DensityUtils.dpToPx(context, 14);
        }
    }

    /**
     * Each start jumps to its fixed start value, so releasing halfway through the fade-in begins
     * the fade-out at 255 rather than at the current alpha.
     */
    @Override
    protected void onTouchStateChanged(boolean isStart) {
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
        backgroundDrawable.draw(canvas);
    }

    @Override
    protected void drawProgressText(Canvas canvas) {
        if (!fadeEnabled) {
            return;
        }

        // A bidirectional bar shows the offset from the midpoint: max 100 and progress 30 give
        // "-20". Integer division makes max 101 use 50 as the midpoint.
        String progressText = String.valueOf(progress - (bidirectional ? max / 2 : 0));
        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);
        // One Paint serves both the circle and the text, so its color is switched between the two
        // draws. The circle's center sits textRadius plus textOffset above the thumb top, 14dp +
        // 12dp = 26dp with the defaults.
        textPaint.setColor(textBackgroundColor);
        // 执行文字绘制模式
        float textX = thumbBounds.centerX();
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
        // Adding half the measured text height lowers the baseline so the glyphs sit roughly
        // centered on textY.
        canvas.drawText(progressText, textX, textY + textBounds.height() / 2f, textPaint);
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        // The fill spans from the center to the progress point. With a left-to-right track from 0
        // to 200 and max 100, progress 75 fills 100..150 and progress 25 fills 50..100;
        // right-to-left measures from the right edge instead. Corners are squared because one end
        // lies at the center.
        if (bidirectional) {// 双向进度条
            progressDrawable.setCornerRadius(0);
            // 设置进度背景边界
            if (progress * 2 > max) { // 大于一半开始填充
                if (LayoutUtils.isRtl()) {
                    progressDrawable.setBounds((int) (trackBounds.right - progress * 1.f / max * trackBounds.width()), trackBounds.top, trackBounds.centerX(), trackBounds.bottom);
                } else {
                    progressDrawable.setBounds(trackBounds.centerX(), trackBounds.top, (int) (trackBounds.left + progress * 1.f / max * trackBounds.width()), trackBounds.bottom);
                }
            } else {
                if (LayoutUtils.isRtl()) {
                    progressDrawable.setBounds(trackBounds.centerX(), trackBounds.top, (int) (trackBounds.right - progress * 1.f / max * trackBounds.width()), trackBounds.bottom);
                } else {
                    progressDrawable.setBounds((int) (trackBounds.left + progress * 1.f / max * trackBounds.width()), trackBounds.top, trackBounds.centerX(), trackBounds.bottom);
                }
            }
        } else { // 普通进度条
            // The radius is restored on every draw because the bidirectional branch zeroes it on
            // this shared drawable.
            progressDrawable.setCornerRadius(trackRadius);
            // 设置进度背景边界
            if (LayoutUtils.isRtl()) {
                // Right-to-left fills leftward from the right edge: with right 200, width 200, max
                // 100 and progress 30, the fill covers 140..200.
                progressDrawable.setBounds((int) (trackBounds.right - progress * 1.f / max * trackBounds.width()), trackBounds.top, trackBounds.right, trackBounds.bottom);
            } else {
                progressDrawable.setBounds(trackBounds.left, trackBounds.top, (int) (trackBounds.left + progress * 1.f / max * trackBounds.width()), trackBounds.bottom);
            }
        }
        // 绘制进度背景
        progressDrawable.draw(canvas);
    }

    @Override
    protected void drawTicks(Canvas canvas) {
        if (!showTicks) {
            return;
        }

        // Only inner ticks are drawn, since both ends are skipped. With max 4 over a 200 px track
        // starting at 0, dots fall at 50, 100 and 150, each with a radius of half the track
        // height; max 0 draws none. Positions ignore layout direction, and the even spacing makes
        // the set symmetric.
        for (int i = 0; i <= max; i++) {
            if (i == 0 || i == max) {
                continue;
            }
            canvas.drawCircle(trackBounds.left + i * 1.f / max * trackBounds.width(), trackBounds.centerY(), trackHeight / 2f, tickPaint);
        }
    }

    @Override
    protected void drawThumb(Canvas canvas) {
        // The shadow is drawn first, so the thumb covers its center and leaves a ring.
        if (touching) { // 触摸状态，绘制滑块阴影
            thumbShadowDrawable.setBounds(thumbShadowBounds);
            thumbShadowDrawable.draw(canvas);
        }

        // 绘制滑块
        thumbDrawable.setBounds(thumbBounds);
        thumbDrawable.draw(canvas);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Only alpha is replaced; the RGB of both colors carries over from their previous values.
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
        // Background bounds are set only here, from trackBounds as it stands after the superclass
        // call above.
        backgroundDrawable.setBounds(trackBounds);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The View implementation is not called, so the view's own background stays as it is; only
        // the track is recolored.
        backgroundColor = color;
        backgroundDrawable.setColor(color);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The stored progressColor and thumbColor are left untouched, so enabling again restores
        // them; disabled parts use the same grey as the default track.
        if (enabled) {
            progressDrawable.setColor(progressColor);
            thumbDrawable.setColor(thumbColor);
        } else {
            progressDrawable.setColor(0xff888888);
            thumbDrawable.setColor(0xff888888);
        }
        invalidate();
    }
}
