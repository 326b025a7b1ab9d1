package app.event;

import com.prisario.photoeditor.entity.FrameBean;

/**
 * A frame was picked in the frame dialog.
 */
public class FrameSelectedEvent {
    private final FrameBean.Frame frame;

    public FrameSelectedEvent(FrameBean.Frame frame) {
        this.frame = frame;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }
}
