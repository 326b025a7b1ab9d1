package com.prisario.photoeditor.view.solnoro;

import android.graphics.Bitmap;

import com.prisario.photoeditor.entity.FrameBean;

import app.frame.FrameManager;
import filter.AdjustFilterGroup;

/**
 * How the solnoro editor renders each of its pictures: the adjustments (brightness, contrast,
 * ...) first, then the frame around it.
 */
public class SolnoRoConfigure {
    private AdjustFilterGroup adjustFilter;
    private FrameBean.Frame frame;

    public synchronized void setAdjustFilter(AdjustFilterGroup adjustFilter) {
        this.adjustFilter = adjustFilter;
    }

    public synchronized FrameBean.Frame getFrame() {
        return frame;
    }

    public synchronized void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
    }

    /**
     * The rendered picture; source itself stays as it is.
     */
    public Bitmap render(Bitmap source) {
        AdjustFilterGroup adjust;
        FrameBean.Frame currentFrame;
        synchronized (this) {
            adjust = adjustFilter;
            currentFrame = frame;
        }
        Bitmap adjusted = adjust == null ? source : adjust.apply(source);
        return FrameManager.drawFrame(adjusted, currentFrame);
    }
}
