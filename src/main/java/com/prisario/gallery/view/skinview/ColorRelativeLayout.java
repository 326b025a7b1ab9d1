/*
 * Colors a RelativeLayout's background with whatever color the skin manager sends, only after
 * attachment, since no color is set at construction.
 */
package com.prisario.gallery.view.skinview;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import library.skin.theme.manager.SkinManager;

public class ColorRelativeLayout extends RelativeLayout implements SkinChangeable {
    /**
     * There is no Context-only constructor, so this view is built from layouts or with explicit
     * attributes.
     */
    public ColorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applySkinColor(int themeColor) {
        // Patterned drawables are tinted so their shape survives; an absent or plain ColorDrawable
        // background is simply set to the color.
        if (getBackground() != null && !(getBackground() instanceof ColorDrawable))
            getBackground().setColorFilter(new LightingColorFilter(themeColor, 0x1));
        else setBackgroundColor(themeColor);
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
