/*
 * Custom view that draws three pieces of text (a number, a unit and a label), measuring and
 * placing each by hand on the canvas. setSize turns a raw float into the number and unit text
 * according to unitType: byte sizes scaled to B, KB, MB or GB, or a whole-degree temperature in
 * Celsius or Fahrenheit. animateSize drives setSize through an ObjectAnimator on the property
 * named size, so the number counts toward its new value. Attributes set the paints, spacing, label
 * and start value. The two drawing methods centre horizontally by the same rule but differ in how
 * the unit and label are placed.
 */
package com.prisario.gallery.module.clean.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import theme.ThemeManager;

import skin.Theme;

import app.resources.StyleableIds;

import util.DensityUtils;

public class AnimationSizeView extends View {
    private Paint valuePaint;
    private Paint unitPaint;
    private Paint labelPaint;
    /**
     * Raw value from the last setSize call: bytes for unitType 0, and degrees Celsius for types 1
     * and 2.
     */
    private float size;
    private String valueText;
    private String unitText;
    /**
     * 0 means byte sizes, 1 means Celsius, and 2 means Celsius input shown as Fahrenheit.
     */
    private int unitType;
    private float itemSpacing;
    private float verticalGap;
    private String labelText;
    private boolean vertical;
    /**
     * When false, text starts at the left padding instead of being centred.
     */
    private boolean centered = true;
    private ObjectAnimator sizeAnimator;

    public AnimationSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Without attributes the paints keep their default size and color, and the spacings stay
        // 0.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.AnimationSizeView);
            itemSpacing = typedArray.getDimension(StyleableIds.AnimationSizeView_itemSpacing, 0.0f);
            verticalGap = typedArray.getDimension(StyleableIds.AnimationSizeView_verticalGap, 0.0f);
            labelText = typedArray.getString(StyleableIds.AnimationSizeView_labelText);
            size = typedArray.getInt(StyleableIds.AnimationSizeView_size, 0);
            vertical = typedArray.getBoolean(StyleableIds.AnimationSizeView_vertical, false);
            centered = typedArray.getBoolean(StyleableIds.AnimationSizeView_centered, true);
            unitType = typedArray.getInt(StyleableIds.AnimationSizeView_unitType, 0);
            float valueTextSize = typedArray.getDimension(StyleableIds.AnimationSizeView_valueTextSize, 48.0f);
            float unitTextSize = typedArray.getDimension(StyleableIds.AnimationSizeView_unitTextSize, 32.0f);
            float labelTextSize = typedArray.getDimension(StyleableIds.AnimationSizeView_labelTextSize, 32.0f);
            // Colors not given as attributes fall back to the current theme's accent and secondary
            // colors.
            Theme theme = (Theme) ThemeManager.getInstance().getStyle();
            int valueTextColor = typedArray.getColor(StyleableIds.AnimationSizeView_valueTextColor, theme.getAccentColor());
            int unitTextColor = typedArray.getColor(StyleableIds.AnimationSizeView_unitTextColor, theme.getSecondaryColor());
            int labelTextColor = typedArray.getColor(StyleableIds.AnimationSizeView_labelTextColor, theme.getSecondaryColor());
            typedArray.recycle();
            valuePaint.setTextSize(valueTextSize);
            valuePaint.setFakeBoldText(true);
            unitPaint.setTextSize(unitTextSize);
            unitPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            labelPaint.setTextSize(labelTextSize);
            labelPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            valuePaint.setColor(valueTextColor);
            unitPaint.setColor(unitTextColor);
            labelPaint.setColor(labelTextColor);
        }
        // A missing label becomes an empty string so measuring and drawing always get a string.
        if (labelText == null) {
            labelText = "";
        }
        // Fills valueText and unitText from the start value before the first draw.
        setSize(size);
    }

    private void drawHorizontal(Canvas canvas) {
        float valueWidth = valuePaint.measureText(valueText);
        float unitWidth = unitPaint.measureText(unitText);
        float labelWidth = labelPaint.measureText(labelText);
        // All three pieces sit on one row, with itemSpacing between each pair.
        float totalWidth = valueWidth + itemSpacing + unitWidth + itemSpacing + labelWidth;
        // startY is the vertical centre of the content area; it is passed with each paint to
        // DensityUtils.getTextBaseline to get the y used for drawing.
        float startY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2.0f;
        float startX;
        if (centered) {
            // Example: a width of 400 with no padding and a totalWidth of 200 gives a startX of
            // 100.
            startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2.0f;
        } else {
            startX = getPaddingLeft();
        }
        canvas.drawText(valueText, startX, DensityUtils.getTextBaseline(valuePaint, startY), valuePaint);
        startX += valueWidth + itemSpacing;
        canvas.drawText(unitText, startX, DensityUtils.getTextBaseline(unitPaint, startY), unitPaint);
        startX += unitWidth + itemSpacing;
        canvas.drawText(labelText, startX, DensityUtils.getTextBaseline(labelPaint, startY), labelPaint);
    }

    private void drawVertical(Canvas canvas) {
        float valueWidth = valuePaint.measureText(valueText);
        float unitWidth = unitPaint.measureText(unitText);
        float labelWidth = labelPaint.measureText(labelText);
        float valueHeight = valuePaint.getTextSize();
        float unitAndLabelHeight = unitPaint.getTextSize() + verticalGap + labelPaint.getTextSize();
        // The unit and label share one column, so only the wider of them counts toward the width.
        float totalWidth = valueWidth + itemSpacing + Math.max(unitWidth, labelWidth);
        float startX;
        if (centered) {
            startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2.0f;
        } else {
            startX = getPaddingLeft();
        }
        // The value is centred vertically by its own text size.
        float startY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - valueHeight) / 2.0f;
        canvas.drawText(valueText, startX, DensityUtils.getTextBaseline(valuePaint, startY + valuePaint.getTextSize() / 2.0f), valuePaint);
        startX = startX + valueWidth + itemSpacing;
        // The unit and label form a block of unitAndLabelHeight centred in the content area: the
        // unit is placed from the block's top and the label from its bottom.
        startY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - unitAndLabelHeight) / 2.0f;
        canvas.drawText(unitText, startX, DensityUtils.getTextBaseline(unitPaint, startY + unitPaint.getTextSize() / 2.0f), unitPaint);
        startY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() + unitAndLabelHeight) / 2.0f;
        canvas.drawText(labelText, startX, DensityUtils.getTextBaseline(labelPaint, startY - labelPaint.getTextSize() / 2.0f), labelPaint);
    }

    public void animateSize(float size) {
        // A running animation is cancelled first, so two animators never write size at the same
        // time.
        if (sizeAnimator != null) {
            sizeAnimator.cancel();
            sizeAnimator = null;
        }
        // 0 is View.VISIBLE; a hidden or gone view jumps straight to the new value.
        if (getVisibility() != 0) {
            setSize(size);
            return;
        }
        // Animates from the current value; ObjectAnimator finds the setSize setter by the property
        // name, and @Keep preserves that setter.
        sizeAnimator = ObjectAnimator.ofFloat(this, "size", this.size, size);
        sizeAnimator.setDuration(200L);
        sizeAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (vertical) {
            drawHorizontal(canvas);
        } else {
            drawVertical(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // A bounded height shrinks to fit the text
        if (heightMode == MeasureSpec.AT_MOST) {
            int height;
            int size = MeasureSpec.getSize(heightMeasureSpec);
            if (vertical) {
                // With vertical set, the height is the tallest of the three text sizes; otherwise
                // it is the taller of the value and the unit, gap and label stacked. Example:
                // sizes 48, 32 and 32 with a gap of 8 give 48 or max(48, 72) = 72, plus padding.
                height = (int) Math.max(Math.max(valuePaint.getTextSize(), unitPaint.getTextSize()), labelPaint.getTextSize());
            } else {
                height = Math.max((int) valuePaint.getTextSize(), (int) (unitPaint.getTextSize() + verticalGap + labelPaint.getTextSize()));
            }
            height += getPaddingTop() + getPaddingBottom();
            // An AT_MOST size of 0 is not used as a cap, so the text height stands.
            if (size > 0) {
                height = Math.min(height, size);
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Keep
    public void setSize(float size) {
        this.size = size;
        if (unitType == 0) {
            // Thresholds use powers of 1024, and scaled values keep one decimal in the default
            // locale's format; 1536 gives 1.5 KB and 500 gives 500 B.
            if (size >= 1024.0f * 1024.0f * 1024.0f) {
                unitText = "GB";
                valueText = String.format("%.1f", size / (1024.0f * 1024.0f * 1024));
            } else if (size >= 1024.0f * 1024.0f) {
                unitText = "MB";
                valueText = String.format("%.1f", size / (1024.0f * 1024.0f));
            } else if (size >= 1024.0f) {
                unitText = "KB";
                valueText = String.format("%.1f", size / 1024.0f);
            } else {
                unitText = "B";
                valueText = String.valueOf((int) size);
            }
        } else if (unitType == 1) {
            // Temperature types truncate to whole degrees.
            unitText = "℃";
            valueText = String.valueOf((int) size);
        } else if (unitType == 2) {
            unitText = "℉";
            // Celsius to Fahrenheit: 25 gives 77.
            valueText = String.valueOf((int) ((size * 1.8d) + 32));
        }
        // postInvalidate schedules a redraw and may be called from any thread.
        postInvalidate();
    }
}
