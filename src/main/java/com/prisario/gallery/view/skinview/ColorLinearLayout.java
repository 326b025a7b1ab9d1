/*
 * Paints a LinearLayout's background with a skin color, chosen by a colorType from layout
 * attributes or else taken from the color the skin manager passes in. The color is applied once at
 * construction and again on each manager call while attached, unless coloring has been switched
 * off.
 */
package com.prisario.gallery.view.skinview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import library.skin.theme.manager.SkinManager;
import skin.view.res.attr.styleable.SkinStyleable;

public class ColorLinearLayout extends LinearLayout implements SkinChangeable {
    private int colorType;
    private boolean colorEnabled = true;

    public ColorLinearLayout(Context context) {
        this(context, null);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // -1 means no type; it stays so when attributes are absent or the value is unset, and the
        // default case then uses the passed color.
        this.colorType = -1;
        if (attrs != null) {
            TypedArray a = getResources().obtainAttributes(attrs,
                    SkinStyleable.colorViewAttrs);
            this.colorType = a.getInt(0, -1);
            a.recycle();
        }
        this.applySkinColor(SkinManager.getInstance().getBackgroundColor());
    }

    public void setColorEnabled(boolean b) {
        this.colorEnabled = b;
        // Only sets the flag and redraws; the current background color is kept, and later skin
        // changes are skipped while the flag is false.
        this.postInvalidate();
    }

    @Override
    public void applySkinColor(int themeColor) {
        if (!colorEnabled) return;
        int i;
        switch (this.colorType) {
            case 1: {
                i = SkinManager.getInstance().getToolbarColor();
                break;
            }
            case 2: {
                i = SkinManager.getInstance().getTabColor();
                break;
            }
            case 4: {
                i = SkinManager.getInstance().getSelectedColor();
                break;
            }
            case 5: {
                i = SkinManager.getInstance().getPressedColor();
                break;
            }
            default:
                i = themeColor;
                break;
        }

        // A patterned or shaped drawable is tinted in place to keep its shape, while a missing or
        // plain ColorDrawable background is replaced by a flat color; example: colorType 2 with no
        // background gets the tab color as a solid fill.
        if (getBackground() != null && !(getBackground() instanceof ColorDrawable))
            getBackground().setColorFilter(new LightingColorFilter(i, 0x1));
        else setBackgroundColor(i);
    }

    @Override
    protected void onAttachedToWindow() {
        SkinManager.getInstance().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

}
