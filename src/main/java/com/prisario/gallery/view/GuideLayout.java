/*
 * Dims the whole layout with a translucent mask and, when a target view is held, cuts a rounded
 * hole at highlightRect and draws a tip image with centered text under it. setTranslate places the
 * tip: it stores a vertical factor, recomputes the tip bounds from the text size and the highlight
 * rectangle, and redraws. setBackgroundColor only changes the mask color that onDraw uses.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import util.DensityUtils;

import androidx.appcompat.content.res.AppCompatResources;

import app.resources.Dimens;
import app.resources.Drawables;
import resources.Strings;

public class GuideLayout extends FrameLayout {
    private int maskColor = 0x99000000;
    private final Paint clearPaint = new Paint();
    private final RectF highlightRect;
    private View targetView;
    private final Drawable iconDrawable;
    private final Rect iconBounds;
    private final String guideText;
    private final Paint textPaint;
    private float translateY;
    private int textWidth;
    private int textHeight;


    public GuideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearPaint.setAntiAlias(true);
        // CLEAR erases the mask pixels under the rounded rectangle, so the content behind shows
        // through the hole.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        textPaint = new Paint();
        textPaint.setTextSize(getResources().getDimension(Dimens.guideTextSize));
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        textPaint.setColor(Color.WHITE);
        highlightRect = new RectF();
        iconDrawable = AppCompatResources.getDrawable(context, Drawables.guideTipBackground);
        guideText = getResources().getString(Strings.guideText);
        iconBounds = new Rect();
        // The software layer makes CLEAR erase pixels of this view's own layer, and
        // setWillNotDraw(false) is needed because a FrameLayout otherwise skips onDraw.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
    }

    private void updateIconBounds() {
        Rect rect = new Rect();
        textPaint.getTextBounds(guideText, 0, guideText.length(), rect);
        textWidth = rect.width();
        textHeight = rect.height();
        int width = iconDrawable.getIntrinsicWidth();
        int height = iconDrawable.getIntrinsicHeight();
        // The tip is at least 196dp wide, or 16dp wider than the text on each side, and its height
        // keeps the drawable's aspect ratio: a 200x80 drawable stretched to 250 wide gets a height
        // of 100.
        int minWidth = Math.max(textWidth + DensityUtils.dp2px(getContext(), 32), DensityUtils.dp2px(getContext(), 196));
        iconBounds.set(0, 0, minWidth, (int) (height * ((float) minWidth / width)));
        // Places the tip a third of the highlight's width from the left, and lower than the
        // highlight by the factor from setTranslate: a bottom of 500 with a factor of 0.1 gives a
        // top of 550.
        iconBounds.offset((int)(highlightRect.width() / 3),(int) (highlightRect.bottom * (1 + translateY)));
        iconDrawable.setBounds(iconBounds);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A color of 0 falls back to the default mask instead of drawing nothing.
        canvas.drawColor(maskColor == 0 ? 0x99000000 : maskColor);
        if (targetView != null) {
            canvas.drawRoundRect(highlightRect, DensityUtils.dp2px(getContext(), 4), DensityUtils.dp2px(getContext(), 4), clearPaint);
            iconDrawable.draw(canvas);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // dy shifts the baseline so the vertical middle of the text sits on the tip's center:
            // top -30 and bottom 8 give 19 - 8 = 11, so the baseline is 11px below center.
            int dy = Math.abs((fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom);
            canvas.drawText(guideText, iconBounds.centerX() - textWidth / 2f, iconBounds.centerY() + dy, textPaint);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Records the mask color and redraws; no background is set.
        maskColor = color;
        invalidate();
    }

    @Keep
    public void setTranslate(float translate) {
        translateY = translate;
        updateIconBounds();
        invalidate();
    }
}
