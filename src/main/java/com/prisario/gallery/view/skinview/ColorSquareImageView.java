/*
 * Makes the tinted image view square, sized to the width its parent allows.
 */
package com.prisario.gallery.view.skinview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import library.skin.theme.manager.SkinManager;

public class ColorSquareImageView extends ColorImageView {
    public ColorSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //widthResultSize为宽度match_parent(fill_parnet)或精确值时的宽度
        int widthResultSize = ImageView.getDefaultSize(0, widthMeasureSpec);
        //heightResultSize为高度match_parent(fill_parnet)或精确值时的高度
        int heightResultSize = ImageView.getDefaultSize(0, heightMeasureSpec);
        // getDefaultSize returns the spec size for exact and at-most specs and 0 for unspecified
        // ones, so an unbounded width gives a 0 by 0 view.
        this.setMeasuredDimension(widthResultSize, heightResultSize);
        //用测得的宽度作为宽和高的精确值，使视图为正方形
        int widthSpecWithHeightMode = MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.EXACTLY);
        // Both dimensions reuse the measured width, so height follows width: a slot 300 wide and
        // 500 high measures 300 by 300.
        super.onMeasure(widthSpecWithHeightMode, widthSpecWithHeightMode);
    }
}
