/*
 * Tints an image by multiplying its pixels with one skin manager color, picked by a colorType read
 * from layout attributes, and switches that tint on and off as an on/off state. The tint is
 * applied at construction and again whenever the manager calls applySkinColor while the view is
 * attached. Each state change goes through setColorFilterEnabled and then updateLinkedView, so an
 * optional linked view follows along. The many one-line setters are aliases that end in applyState
 * or setLinkedView.
 */
package com.prisario.gallery.view.skinview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import library.skin.theme.manager.SkinManager;
import skin.view.res.attr.styleable.SkinStyleable;

public class ColorImageView extends AppCompatImageView implements SkinChangeable {
    private boolean colorFilterEnabled = true;
    private int filterColor;
    /**
     * Selects which manager color to use; 0, which is also the value when no attributes are given,
     * falls to the default color.
     */
    private int colorType;
    /**
     * A view drawn with this one (the circle behind a check, a badge, a touch area): it shows the
     * same on/off state, its background takes the tint, and it is shown and hidden with this view.
     */
    private View linkedView;

    public ColorImageView(Context context) {
        this(context, null);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = getResources().obtainAttributes(attrs,
                    SkinStyleable.colorViewAttrs);
            this.colorType = a.getInt(0, 0);
            a.recycle();
        }
        // applySkinColor picks its color from colorType whatever this argument is, so this call
        // just installs the initial tint, since colorFilterEnabled starts true.
        this.applySkinColor(SkinManager.getInstance().getDefaultColor());
    }

    public void setColorFilterEnabled(boolean colorEnabled) {
        if (this.colorFilterEnabled == colorEnabled)
            return;
        this.colorFilterEnabled = colorEnabled;
        // LightingColorFilter multiplies each channel by filterColor's, so white pixels take the
        // skin color and dark ones stay dark; null clears the tint.
        this.setColorFilter(colorEnabled ? new LightingColorFilter(filterColor, 0x1) : null);
    }

    @Override
    public void applySkinColor(int themeColor) {
        int i;
        // Example: colorType 6 uses the icon color, while an unlisted value such as 2 falls to the
        // default color.
        switch (this.colorType) {
            case 1: {
                i = SkinManager.getInstance().getPrimaryColor();
                break;
            }
            case 3: {
                i = SkinManager.getInstance().getSecondaryColor();
                break;
            }
            case 6: {
                i = SkinManager.getInstance().getIconColor();
                break;
            }
            case 7: {
                i = SkinManager.getInstance().getDividerColor();
                break;
            }
            case 8: {
                i = SkinManager.getInstance().getHighlightColor();
                break;
            }
            default: {
                i = SkinManager.getInstance().getDefaultColor();
                break;
            }
        }
        this.filterColor = i;
        // The new color is stored even while the tint is off, so it shows the next time the tint
        // is enabled.
        if (colorFilterEnabled) {
            this.setColorFilter(new LightingColorFilter(i, 0x1));
        }
        updateLinkedView();
    }

    @Override
    protected void onAttachedToWindow() {
        // Registering on attach and unregistering on detach pairs the calls, so the manager
        // reaches this view only while it is attached.
        SkinManager.getInstance().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selected state and tint stay equal: selecting tints the image, deselecting shows it
        // plain.
        this.setColorFilterEnabled(selected);
        updateLinkedView();
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    /**
     * Shows the tinted (on) or plain (off) look without changing the selected state.
     */
    public void applyState(boolean on) {
        setColorFilterEnabled(on);
        updateLinkedView();
    }

    public void setHighlight(boolean on) {
        applyState(on);
    }

    public void setMarked(boolean on) {
        applyState(on);
    }

    public void setColorEnabled(boolean on) {
        applyState(on);
    }

    public void setLinkedView(View view) {
        this.linkedView = view;
        if (view != null) {
            // Copies the current visibility first so the linked view starts out matching; a
            // previously linked view is left as it was.
            view.setVisibility(getVisibility());
        }
        updateLinkedView();
    }

    public void setTintTarget(View view) {
        setLinkedView(view);
    }

    public void bindBackground(View view) {
        setLinkedView(view);
    }

    public void bindView(View view) {
        setLinkedView(view);
    }

    public void attachView(View view) {
        setLinkedView(view);
    }

    public void setBadgeView(View view) {
        setLinkedView(view);
    }

    public void setColorTarget(View view) {
        setLinkedView(view);
    }

    public void setTouchView(View view) {
        setLinkedView(view);
    }

    public void setBackgroundView(View view) {
        setLinkedView(view);
    }

    public void setIconView(View view) {
        setLinkedView(view);
    }

    public void setMaskView(View view) {
        setLinkedView(view);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (linkedView != null) {
            linkedView.setVisibility(visibility);
        }
    }

    private void updateLinkedView() {
        if (linkedView == null) {
            return;
        }
        linkedView.setSelected(colorFilterEnabled);
        if (linkedView.getBackground() != null) {
            // A new filter is built from the stored filterColor on each call; a linked view
            // without a background only gets its selected state.
            linkedView.getBackground().setColorFilter(colorFilterEnabled ? new LightingColorFilter(filterColor, 0x1) : null);
        }
    }
}
