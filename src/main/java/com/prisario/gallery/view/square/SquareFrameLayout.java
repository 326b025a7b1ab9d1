/*
 * Overrides measuring so the frame and its children get an exact size taken from the parent's size
 * for the fixed side and the ratio for the other. The ratio starts at width fixed with 1:1, giving
 * a square, and a new ratio asks for layout again.
 */
package com.prisario.gallery.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that is as tall as it is wide, or takes another shape given as a {@link SquareRatio}.
 */
public class SquareFrameLayout extends FrameLayout {
    private SquareRatio ratio = SquareRatio.of(SquareRatio.WIDTH, 1f);

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatio(SquareRatio ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setSizeSpec(SquareSizeSpec spec) {
        // A SquareSizeSpec is a SquareRatio, so it is simply used as the ratio.
        setRatio(spec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes of the specs are used, not their modes. With width fixed and ratio 4/3, a
        // width of 400 gives height round(400 / (4/3)) = 300.
        int[] size = ratio.measure(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(MeasureSpec.makeMeasureSpec(size[0], MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size[1], MeasureSpec.EXACTLY));
    }
}
