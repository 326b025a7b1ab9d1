/*
 * Paints a translucent white filled band along the left edge, a quarter of the view's width wide.
 * Its right edge bulges outward as a quadratic curve whose control point sits at mid height, a
 * quarter of the screen's long side past the band. The path is rebuilt from the current size on
 * each draw.
 */
package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import util.ScreenUtil;

public class OvalOverlayLeftView extends View {
    private Context context;
    private Paint paint;

    public OvalOverlayLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initPaint() needs no context; context is read only in onDraw().
        initPaint();
        this.context = context;
    }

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
        path.lineTo(0, 0);
        path.lineTo(width / 4, 0);
        //P1 为贝塞尔曲线的控制点
        int p1x = width / 4 + ScreenUtil.getScreenLongSide(context)/4;
        int p1y = height / 2;
        path.quadTo(p1x,p1y, width / 4, height);
        // width * 4 / 16 equals width / 4 in integer division, so this segment ends where the
        // curve did.
        path.lineTo(width * 4 / 16, height);
        path.lineTo(0, height);
        //闭环
        path.close();
        canvas.drawPath(path, paint);
    }
}
