/*
 * Recolors a text view's text, compound drawables and background with one skin color picked by
 * colorType; three flags from layout attributes decide which parts change. No color is applied at
 * construction, so the view shows its XML colors until the skin manager calls applySkinColor while
 * it is attached.
 */
package com.prisario.gallery.view.skinview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import library.skin.theme.manager.SkinManager;
import skin.view.res.attr.styleable.SkinStyleable;

public class ColorTextView extends AppCompatTextView implements SkinChangeable {
    private boolean textColorEnabled = true;
    /**
     * Defaults: text is recolored, background and drawables are not, unless the attributes say
     * otherwise.
     */
    private boolean backgroundColorEnabled = false;
    private boolean drawableColorEnabled = false;
    private int colorType;

    public ColorTextView(Context context) {
        this(context, null);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                SkinStyleable.colorViewAttrs);
        // Index 0 holds the color type, 1 the background flag, 2 the drawable flag and 3 the text
        // flag; each absent value keeps the field's default.
        this.colorType = a.getInt(0, 0);
        this.textColorEnabled = a.getBoolean(3, textColorEnabled);
        this.drawableColorEnabled = a.getBoolean(2, drawableColorEnabled);
        this.backgroundColorEnabled = a.getBoolean(1, backgroundColorEnabled);
        a.recycle();
    }

    @Override
    public void applySkinColor(int themeColor) {
        int i;
        switch (this.colorType) {
            // Type 0 and any unlisted value both use the text color; the themeColor argument is
            // not consulted.
            case 0:
                i = SkinManager.getInstance().getTextColor();
                break;
            case 1:
                i = SkinManager.getInstance().getTitleColor();
                break;
            case 3:
                i = SkinManager.getInstance().getSecondaryColor();
                break;
            case 7:
                i = SkinManager.getInstance().getDividerColor();
                break;
            default:
                i = SkinManager.getInstance().getTextColor();
                break;
        }
        if (this.textColorEnabled) setTextColor(i);

        if (this.drawableColorEnabled) {
            // Left, top, right and bottom drawables are each tinted; empty slots come back null
            // and are skipped.
            for (Drawable drawable : getCompoundDrawables()) {
                if (null != drawable) {
                    drawable.setColorFilter(new LightingColorFilter(i, 0x1));
                }
            }
        }
        if (this.backgroundColorEnabled) {
            // Unlike the layouts, any existing background is tinted, a ColorDrawable included;
            // only a missing one is replaced by a flat color.
            if (getBackground() != null) {
                getBackground().setColorFilter(new LightingColorFilter(i, 0x1));
            } else {
                setBackgroundColor(i);
            }
        }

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
