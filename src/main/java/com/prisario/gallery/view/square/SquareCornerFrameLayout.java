/*
 * Rounds the square frame's corners by giving it an outline of its own current size with an 8dp
 * radius and clipping drawing to that outline, so children are cut at the corners too.
 */
package com.prisario.gallery.view.square;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A square frame with rounded corners; its children are clipped to them.
 */
public class SquareCornerFrameLayout extends SquareFrameLayout {
    private final float cornerRadius;

    public SquareCornerFrameLayout(Context context) {
        this(context, null);
    }

    public SquareCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted to pixels once; at density 2 the radius is 16px.
        cornerRadius = 8 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        setClipToOutline(true);
    }
}
