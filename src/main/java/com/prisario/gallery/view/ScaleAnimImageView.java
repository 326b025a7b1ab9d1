package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A thumbnail that shrinks a little inside its frame while selected, so the frame shows round it.
 */
public class ScaleAnimImageView extends AppCompatImageView {
    private static final float SELECTED_SCALE = 0.85f;

    public ScaleAnimImageView(Context context) {
        super(context);
    }

    public ScaleAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows selected (smaller, frame marked) or not, animated or at once. */
    public void startScale(View frame, boolean selected, boolean animate) {
        float scale = selected ? SELECTED_SCALE : 1f;
        if (frame != null) {
            frame.setSelected(selected);
        }
        animate().cancel();
        if (animate) {
            animate().scaleX(scale).scaleY(scale).setDuration(150).start();
        } else {
            setScaleX(scale);
            setScaleY(scale);
        }
    }
}
