package com.prisario.gallery.view.square;

/**
 * The shape a {@link SquareFrameLayout} takes: which side its parent decides
 * ({@link #WIDTH} or {@link #HEIGHT}) and the width-to-height ratio that gives the other side.
 */
public class SquareRatio {
    public static final int WIDTH = 0;
    public static final int HEIGHT = 1;

    final int fixedSide;
    final float ratio;

    SquareRatio(int fixedSide, float ratio) {
        this.fixedSide = fixedSide;
        this.ratio = ratio > 0 ? ratio : 1f;
    }

    public static SquareRatio of(int fixedSide, float widthToHeight) {
        return new SquareRatio(fixedSide, widthToHeight);
    }

    /** Width and height for the given size of the fixed side. */
    int[] measure(int width, int height) {
        if (fixedSide == HEIGHT) {
            return new int[]{Math.round(height * ratio), height};
        }
        return new int[]{width, Math.round(width / ratio)};
    }
}
