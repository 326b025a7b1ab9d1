package app.pen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Paints a mosaic. Mode 0: the shader is the photo shrunk to one pixel per cell, stretched back
 * over the photo without smoothing (square cells). Mode 1: the same with a blurred shrunk photo,
 * stretched smoothly (a blur). Mode 2: the shader is a pattern image, tiled.
 */
public class MosaicFilter implements Pen {
    private int mode;
    private Bitmap shader;

    public MosaicFilter(Context context) {
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShader(Bitmap shader) {
        this.shader = shader;
    }

    @Override
    public Paint createPaint(Bitmap source) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (shader == null) {
            return paint;
        }
        if (mode == 2) {
            paint.setShader(new BitmapShader(shader, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            return paint;
        }
        BitmapShader bitmapShader = new BitmapShader(shader, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale((float) source.getWidth() / shader.getWidth(), (float) source.getHeight() / shader.getHeight());
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
        paint.setFilterBitmap(mode == 1);
        return paint;
    }
}
