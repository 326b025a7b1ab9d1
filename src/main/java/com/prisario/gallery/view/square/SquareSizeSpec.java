package com.prisario.gallery.view.square;

/**
 * A {@link SquareRatio} made from the fixed side and a width-to-height scale.
 */
public class SquareSizeSpec extends SquareRatio {

    SquareSizeSpec(int fixedSide, float scale) {
        super(fixedSide, scale);
    }

    public static SquareSizeSpec create(int fixedSide, float widthToHeight) {
        return new SquareSizeSpec(fixedSide, widthToHeight);
    }
}
