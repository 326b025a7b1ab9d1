/*
 * Mirror of the left overlay: paints a translucent white filled band from three quarters of the
 * width to the right edge. Its left edge bulges toward the center as a quadratic curve whose
 * control point sits at mid height, a quarter of the screen's long side left of the band.
 */
package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import util.ScreenUtil;

public class OvalOverlayRightView extends View {
    public OvalOverlayRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        // initPaint() needs no context; context is read only in onDraw().
        this.context = context;
    }
    private Context context;
    private Paint paint;

    private void initPaint() {
        paint = new Paint();
        paint.setColor(0x33ffffff );
        paint.setStrokeWidth(5.0f);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);//抗锯齿
        paint.setDither(true); //防抖动
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        //路径
        Path path = new Path();

        path.moveTo(width,0);
        int x = width*3/4;
        path.lineTo(x, 0);
        //P1 为贝塞尔曲线的控制点
        int p1x = width*3/4-ScreenUtil.getScreenLongSide(context)/4;
        int p1y = height / 2;
        path.quadTo(p1x, p1y, x, height);
        path.lineTo(x, height);
        path.lineTo(width, height);
        //闭环
        path.close();
        canvas.drawPath(path, paint);
    }
}
