package app.graphics;

import android.graphics.Matrix;

/**
 * The matrix the editor scales pictures with.
 */
public class ScaleMatrix extends Matrix {
}
