package com.prisario.base.activity;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * A dialog fragment of the editor over a BActivity (see BaseDialogFragment for its hooks:
 * createBackground, adjustWindowParams, isStatusBarTranslucent). Its default background is a
 * white card with getCornerRadius() dp corners.
 */
public abstract class BaseFragmentDialog<T extends BActivity> extends BaseDialogFragment<T> {

    protected int getCornerRadius() {
        return 8;
    }

    @Override
    protected Drawable createBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFFFFFFFF);
        drawable.setCornerRadius(getCornerRadius() * getResources().getDisplayMetrics().density);
        return drawable;
    }

    /**
     * The host screen can take the dialog's result (it is not closing).
     */
    public boolean isEditorReady() {
        return activity != null && !activity.isFinishing();
    }
}
